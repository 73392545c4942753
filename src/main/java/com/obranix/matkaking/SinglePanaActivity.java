package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Single Pana bid screen: its rows delete through ClickDispatchListener opcode 18; its bids are
 * answered through SinglePanaResponseHandler.
 */
public class SinglePanaActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SinglePanaResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 18);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
