package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Ank bid result to its screen on the UI thread.
 */
class SingleAnkResponseHandler implements ApiService.ApiCallback {
    private final SingleAnkActivity activity;

    SingleAnkResponseHandler(SingleAnkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleMessage(this, error));
    }

    static void handleResponse(SingleAnkResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SingleAnkResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
