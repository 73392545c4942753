package com.obranix.matkaking;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills HomeActivity's market list from the market-list answer on the UI thread.
 */
class HomeResponseHandlerB implements ApiService.ApiCallback {
    private final HomeActivity activity;

    HomeResponseHandlerB(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> Toast.makeText(activity, error, Toast.LENGTH_SHORT).show());
    }

    static void handleResponse(HomeResponseHandlerB handler, JSONObject response) {
        JSONArray markets = response.optJSONArray("data");
        if (markets == null) {
            Toast.makeText(handler.activity, response.optString("message"), Toast.LENGTH_SHORT).show();
            return;
        }
        handler.activity.showMarkets(markets);
    }
}
