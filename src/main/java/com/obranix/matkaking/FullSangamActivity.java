package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Full Sangam bid screen: its rows delete through ClickDispatchListener opcode 5; its bids are
 * answered through FullSangamResponseHandler.
 */
public class FullSangamActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new FullSangamResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 5);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
