package com.obranix.matkaking;

/**
 * Hands the Jodi Digit Box bid result to its screen on the UI thread.
 */
class JodiDigitBoxResponseHandler extends BidResponseHandler {
    /**
     * It accepts only a JodiDigitBoxActivity, so results reach no other screen.
     */
    JodiDigitBoxResponseHandler(JodiDigitBoxActivity activity) {
        super(activity);
    }
}
