package com.obranix.matkaking;

/**
 * Hands the Single Pana Bulk bid result to its screen on the UI thread.
 */
class SinglePanaBulkResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SinglePanaBulkResponseHandler(SinglePanaBulkActivity activity) {
        super(activity);
    }
}
