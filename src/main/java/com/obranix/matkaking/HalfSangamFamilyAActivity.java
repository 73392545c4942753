package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Half Sangam Family A bid screen: its rows delete through ClickDispatchListener opcode 9; its
 * bids are answered through HalfSangamFamilyAResponseHandler.
 */
public class HalfSangamFamilyAActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new HalfSangamFamilyAResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 9);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
