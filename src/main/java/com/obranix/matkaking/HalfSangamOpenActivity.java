package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Half Sangam Open bid screen: its rows delete through ClickDispatchListener opcode 11; its
 * bids are answered through HalfSangamOpenResponseHandler.
 */
public class HalfSangamOpenActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new HalfSangamOpenResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 11);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
