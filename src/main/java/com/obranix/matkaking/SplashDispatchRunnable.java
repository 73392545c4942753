/*
 * Wraps one of four static SplashActivity steps as a Runnable so the step can be posted and run
 * later on the stored activity.
 */
package com.obranix.matkaking;

// Runs the splash step selected by opcode.
public final class SplashDispatchRunnable implements Runnable {
    public final SplashActivity activity;
    public final int opcode;

    public SplashDispatchRunnable(SplashActivity activity, int opcode) {
        this.opcode = opcode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Opcodes 0 to 2 are matched. Any other value, including a negative one, runs
        // finishStartup.
        switch (opcode) {
            case 0:
                SplashActivity.continueStartup(activity);
                break;
            case 1:
                SplashActivity.retryStartup(activity);
                break;
            case 2:
                SplashActivity.reportStartupError(activity);
                break;
            default:
                SplashActivity.finishStartup(activity);
                break;
        }
    }
}
