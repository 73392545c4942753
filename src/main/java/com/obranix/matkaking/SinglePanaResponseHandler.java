package com.obranix.matkaking;

/**
 * Hands the Single Pana bid result to its screen on the UI thread.
 */
class SinglePanaResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SinglePanaResponseHandler(SinglePanaActivity activity) {
        super(activity);
    }
}
