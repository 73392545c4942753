package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Jodi Bulk bid screen: its rows delete through ClickDispatchListener opcode 12; its bids are
 * answered through JodiBulkResponseHandler.
 */
public class JodiBulkActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new JodiBulkResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 12);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
