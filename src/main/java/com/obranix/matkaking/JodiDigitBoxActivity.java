package com.obranix.matkaking;

/**
 * The Jodi Digit Box bid screen: its bids are answered through JodiDigitBoxResponseHandler.
 */
public class JodiDigitBoxActivity extends UniversalBettingActivity {

    /**
     * The base rows and delete path are kept; only bid results are routed elsewhere.
     */
    @Override
    ApiService.ApiCallback createCallback() {
        return new JodiDigitBoxResponseHandler(this);
    }
}
