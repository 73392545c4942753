package com.obranix.matkaking;

/**
 * Hands the Half Sangam Family A bid result to its screen on the UI thread.
 */
class HalfSangamFamilyAResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a HalfSangamFamilyAActivity, so results reach no other screen.
     */
    HalfSangamFamilyAResponseHandler(HalfSangamFamilyAActivity activity) {
        super(activity);
    }
}
