package com.obranix.matkaking;

/**
 * Hands the Triple Pana bid result to its screen on the UI thread.
 */
class TriplePanaResponseHandler extends BidResponseHandler {
    /**
     * Only a TriplePanaActivity is accepted, so results reach that screen alone.
     */
    TriplePanaResponseHandler(TriplePanaActivity activity) {
        super(activity);
    }
}
