package com.obranix.matkaking;

/**
 * Hands the Full Sangam bid result to its screen on the UI thread.
 */
class FullSangamResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a FullSangamActivity, so results reach no other screen.
     */
    FullSangamResponseHandler(FullSangamActivity activity) {
        super(activity);
    }
}
