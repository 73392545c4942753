package com.obranix.matkaking;

/**
 * Hands the Jodi Digit bid result to its screen on the UI thread.
 */
class JodiDigitResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a JodiDigitActivity, so results reach no other screen.
     */
    JodiDigitResponseHandler(JodiDigitActivity activity) {
        super(activity);
    }
}
