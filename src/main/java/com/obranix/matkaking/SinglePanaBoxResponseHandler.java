package com.obranix.matkaking;

/**
 * Hands the Single Pana Box bid result to its screen on the UI thread.
 */
class SinglePanaBoxResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SinglePanaBoxResponseHandler(SinglePanaBoxActivity activity) {
        super(activity);
    }
}
