package com.obranix.matkaking;

/**
 * Hands the Half Sangam Open bid result to its screen on the UI thread.
 */
class HalfSangamOpenResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a HalfSangamOpenActivity, so results reach no other screen.
     */
    HalfSangamOpenResponseHandler(HalfSangamOpenActivity activity) {
        super(activity);
    }
}
