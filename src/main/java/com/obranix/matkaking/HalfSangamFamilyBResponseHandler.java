package com.obranix.matkaking;

/**
 * Hands the Half Sangam Family B bid result to its screen on the UI thread.
 */
class HalfSangamFamilyBResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a HalfSangamFamilyBActivity, so results reach no other screen.
     */
    HalfSangamFamilyBResponseHandler(HalfSangamFamilyBActivity activity) {
        super(activity);
    }
}
