package com.obranix.matkaking;

import android.view.View;

import java.util.List;

/**
 * The Group Jodi bid screen: its rows delete through ClickDispatchListener opcode 7; its bids are
 * answered through GroupJodiResponseHandler.
 */
public class GroupJodiActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new GroupJodiResponseHandler(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 7);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }
}
