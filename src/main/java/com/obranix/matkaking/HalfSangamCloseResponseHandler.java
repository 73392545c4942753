package com.obranix.matkaking;

/**
 * Hands the Half Sangam Close bid result to its screen on the UI thread.
 */
class HalfSangamCloseResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a HalfSangamCloseActivity, so results reach no other screen.
     */
    HalfSangamCloseResponseHandler(HalfSangamCloseActivity activity) {
        super(activity);
    }
}
