package com.obranix.matkaking;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills HomeActivity's market list from the market-list answer on the UI thread; an error is shown
 * as a Toast.
 */
class HomeResponseHandlerB extends ToastResponseHandler {
    HomeResponseHandlerB(HomeActivity activity) {
        super(activity);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Only success is overridden; errors go through ToastResponseHandler unchanged.
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    static void handleResponse(HomeResponseHandlerB handler, JSONObject response) {
        JSONArray markets = response.optJSONArray("data");
        // With no data array the message is shown and the current market rows stay.
        if (markets == null) {
            handleMessage(handler, response.optString("message"));
            return;
        }
        ((HomeActivity) handler.activity).showMarkets(markets);
    }
}
