package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Choice Pana Sp Dp Tp bid screen: its rows delete through ClickDispatchListener opcode 0.
 */
public class ChoicePanaSpDpTpActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 0);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
