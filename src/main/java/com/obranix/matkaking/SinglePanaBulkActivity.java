package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Single Pana Bulk bid screen: its rows delete through ClickDispatchListener opcode 19; its
 * bids are answered through SinglePanaBulkResponseHandler.
 */
public class SinglePanaBulkActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SinglePanaBulkResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 19);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
