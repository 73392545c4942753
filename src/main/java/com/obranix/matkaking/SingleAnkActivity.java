package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Single Ank bid screen: its rows delete through ClickDispatchListener opcode 17; its bids are
 * answered through SingleAnkResponseHandler.
 */
public class SingleAnkActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SingleAnkResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 17);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
