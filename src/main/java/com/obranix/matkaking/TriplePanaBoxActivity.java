package com.obranix.matkaking;

/**
 * The Triple Pana Box bid screen: its bids are answered through TriplePanaBoxResponseHandler.
 */
public class TriplePanaBoxActivity extends UniversalBettingActivity {

    @Override
    ApiService.ApiCallback createCallback() {
        // This screen keeps the base adapter, so its rows use OWN_ROWS.
        return new TriplePanaBoxResponseHandler(this);
    }
}
