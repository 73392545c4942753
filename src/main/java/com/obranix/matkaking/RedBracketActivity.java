package com.obranix.matkaking;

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

    /**
     * Overridden so bid answers reach ResponseCallback and not the base screen's callback.
     */
    @Override
    ApiService.ApiCallback createCallback() {
        return new ResponseCallback(this);
    }

    static class BidAdapter extends UniversalBettingActivity.BidAdapter {
        BidAdapter(List<Bid> bids) {
            // Opcode 16 selects this screen's row deletion in ClickDispatchListener.
            super(bids, 16);
        }
    }

    /**
     * Hands the Red Bracket bid result to its screen on the UI thread.
     */
    static class ResponseCallback extends BidResponseHandler {
        ResponseCallback(RedBracketActivity activity) {
            super(activity);
        }

        /**
         * Success and error go straight to the inherited handleResponse and handleMessage; nothing
         * specific to Red Bracket is added.
         */
        static void dispatchSuccess(ResponseCallback callback, JSONObject response) {
            handleResponse(callback, response);
        }

        static void dispatchError(ResponseCallback callback, String message) {
            handleMessage(callback, message);
        }
    }
}
