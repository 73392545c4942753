package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Sp Motor bid screen: its rows delete through ClickDispatchListener opcode 21; its bids are
 * answered through SpMotorResponseHandler.
 */
public class SpMotorActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new SpMotorResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 21);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
