package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Triple Pana bid result to its screen on the UI thread.
 */
class TriplePanaResponseHandler implements ApiService.ApiCallback {
    private final TriplePanaActivity activity;

    TriplePanaResponseHandler(TriplePanaActivity activity) {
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

    static void handleResponse(TriplePanaResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(TriplePanaResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
