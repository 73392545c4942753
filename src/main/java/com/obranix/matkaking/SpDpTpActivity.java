package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Sp Dp Tp bid screen: its rows delete through ClickDispatchListener opcode 20; its bids are
 * answered through SpDpTpResponseHandler.
 */
public class SpDpTpActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SpDpTpResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 20);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
