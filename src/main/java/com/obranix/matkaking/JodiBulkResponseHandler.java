package com.obranix.matkaking;

/**
 * Hands the Jodi Bulk bid result to its screen on the UI thread.
 */
class JodiBulkResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a JodiBulkActivity, so results reach no other screen.
     */
    JodiBulkResponseHandler(JodiBulkActivity activity) {
        super(activity);
    }
}
