package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Half Sangam Family B bid screen: its rows delete through ClickDispatchListener opcode 10; its
 * bids are answered through HalfSangamFamilyBResponseHandler.
 */
public class HalfSangamFamilyBActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new HalfSangamFamilyBResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 10);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
