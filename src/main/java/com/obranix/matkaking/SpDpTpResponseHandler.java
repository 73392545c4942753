package com.obranix.matkaking;

/**
 * Hands the Sp Dp Tp bid result to its screen on the UI thread.
 */
class SpDpTpResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SpDpTpResponseHandler(SpDpTpActivity activity) {
        super(activity);
    }
}
