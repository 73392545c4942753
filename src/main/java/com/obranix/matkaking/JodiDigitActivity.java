package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Jodi Digit bid screen: its rows delete through ClickDispatchListener opcode 13; its bids are
 * answered through JodiDigitResponseHandler.
 */
public class JodiDigitActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new JodiDigitResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 13);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
