package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Half Sangam Close bid screen: its rows delete through ClickDispatchListener opcode 8; its
 * bids are answered through HalfSangamCloseResponseHandler.
 */
public class HalfSangamCloseActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new HalfSangamCloseResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 8);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
