package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Two Digit Panel bid screen: its rows delete through ClickDispatchListener opcode 23; its bids
 * are answered through TwoDigitPanelResponseHandler.
 */
public class TwoDigitPanelActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new TwoDigitPanelResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 23);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
