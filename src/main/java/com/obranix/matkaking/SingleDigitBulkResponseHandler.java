package com.obranix.matkaking;

/**
 * Hands the Single Digit Bulk bid result to its screen on the UI thread.
 */
class SingleDigitBulkResponseHandler extends BidResponseHandler {
    /**
     * All behaviour is inherited from BidResponseHandler; this only binds the screen.
     */
    SingleDigitBulkResponseHandler(SingleDigitBulkActivity activity) {
        super(activity);
    }
}
