package com.obranix.matkaking;

/**
 * Hands the Single Ank bid result to its screen on the UI thread.
 */
class SingleAnkResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SingleAnkResponseHandler(SingleAnkActivity activity) {
        super(activity);
    }
}
