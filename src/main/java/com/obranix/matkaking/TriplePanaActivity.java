package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Triple Pana bid screen: its rows delete through ClickDispatchListener opcode 22; its bids are
 * answered through TriplePanaResponseHandler.
 */
public class TriplePanaActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new TriplePanaResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 22);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
