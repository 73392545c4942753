package com.obranix.matkaking;

/**
 * The Single Pana Box bid screen: its bids are answered through SinglePanaBoxResponseHandler.
 */
public class SinglePanaBoxActivity extends UniversalBettingActivity {

    /**
     * Only the callback is overridden; rows use the base adapter.
     */
    @Override
    ApiService.ApiCallback createCallback() {
        return new SinglePanaBoxResponseHandler(this);
    }
}
