package com.obranix.matkaking;

/**
 * Hands the Single Digit Box bid result to its screen on the UI thread.
 */
class SingleDigitBoxResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SingleDigitBoxResponseHandler(SingleDigitBoxActivity activity) {
        super(activity);
    }
}
