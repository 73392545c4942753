package com.obranix.matkaking;

/**
 * The Single Digit Box bid screen: its bids are answered through SingleDigitBoxResponseHandler.
 */
public class SingleDigitBoxActivity extends UniversalBettingActivity {

    /**
     * Only the callback is overridden; rows use the base adapter.
     */
    @Override
    ApiService.ApiCallback createCallback() {
        return new SingleDigitBoxResponseHandler(this);
    }
}
