package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Panel Group bid screen: its rows delete through ClickDispatchListener opcode 15.
 */
public class PanelGroupActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 15);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
