package com.obranix.matkaking;

/**
 * Hands the Sp Motor bid result to its screen on the UI thread.
 */
class SpMotorResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SpMotorResponseHandler(SpMotorActivity activity) {
        super(activity);
    }
}
