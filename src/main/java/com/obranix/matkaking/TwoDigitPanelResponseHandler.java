package com.obranix.matkaking;

/**
 * Hands the Two Digit Panel bid result to its screen on the UI thread.
 */
class TwoDigitPanelResponseHandler extends BidResponseHandler {
    /**
     * Only a TwoDigitPanelActivity is accepted, so results reach that screen alone.
     */
    TwoDigitPanelResponseHandler(TwoDigitPanelActivity activity) {
        super(activity);
    }
}
