package com.obranix.matkaking;

// Runs the splash step selected by opcode.
public final class SplashDispatchRunnable implements Runnable {
    public final SplashNavigator activity;
    public final int opcode;

    public SplashDispatchRunnable(SplashNavigator activity, int opcode) {
        this.opcode = opcode;

        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (opcode) {
            case 0:
        SplashNavigator.continueStartup(activity);
        break;
            case 1:
                SplashNavigator.retryStartup(activity);
                break;
            case 2:
                SplashNavigator.reportStartupError(activity);
                break;
            // Opcode 3 and any other unlisted value finish startup; only 0, 1 and 2 pick the other
            // steps.
            default:
                SplashNavigator.finishStartup(activity);
                break;
        }
    }
}
