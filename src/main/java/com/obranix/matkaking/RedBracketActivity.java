package com.obranix.matkaking;

import android.view.View;

import org.json.JSONObject;

import java.util.List;

/**
 * The Red Bracket bid screen: its rows delete through ClickDispatchListener opcode 16; its bids are
 * answered through ResponseCallback.
 */
public class RedBracketActivity extends UniversalBettingActivity {

    @Override
    BidAdapter createAdapter(List<Bid> bids) {
        return new BidAdapter(bids);
    }

    @Override
    ApiService.ApiCallback createCallback() {
        return new ResponseCallback(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            super(bids, 16);
        }

        static void onItemClick(BidAdapter adapter, int position, View view) {
            adapter.removeBid(position);
        }
    }

    /**
     * Hands the Red Bracket bid result to its screen on the UI thread.
     */
    static class ResponseCallback implements ApiService.ApiCallback {
        private final RedBracketActivity activity;

        ResponseCallback(RedBracketActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            activity.runOnUiThread(() -> dispatchSuccess(this, response));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> dispatchError(this, error));
        }

        static void dispatchSuccess(ResponseCallback callback, JSONObject response) {
            callback.activity.showBidResult(response);
        }

        static void dispatchError(ResponseCallback callback, String message) {
            callback.activity.showBidError(message);
        }
    }
}
