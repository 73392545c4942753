/*
 * Runs either the success step or the failure step of a referral verification callback, chosen by
 * the opcode.
 */
package com.obranix.matkaking;

/**
 * Runs the verification callback step selected by opcode.
 */
public final class ReferralVerificationRunnable implements Runnable {
    public final int opcode;
    public final ReferralVerificationActivity.VerificationCallback target;

    public ReferralVerificationRunnable(ReferralVerificationActivity.VerificationCallback target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Opcode 0 means success; every other value, negative ones included, runs the failure
        // step.
        switch (opcode) {
            case 0:
                ReferralVerificationActivity.VerificationCallback.handleSuccess(target);
                return;
            default:
                ReferralVerificationActivity.VerificationCallback.handleFailure(target);
        }
    }
}
