package com.obranix.matkaking;

/**
 * Hands the Triple Pana Box bid result to its screen on the UI thread.
 */
class TriplePanaBoxResponseHandler extends BidResponseHandler {
    /**
     * Only a TriplePanaBoxActivity is accepted, so results reach that screen alone.
     */
    TriplePanaBoxResponseHandler(TriplePanaBoxActivity activity) {
        super(activity);
    }
}
