package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Triple Pana Box bid result to its screen on the UI thread.
 */
class TriplePanaBoxResponseHandler implements ApiService.ApiCallback {
    private final TriplePanaBoxActivity activity;

    TriplePanaBoxResponseHandler(TriplePanaBoxActivity activity) {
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

    static void handleResponse(TriplePanaBoxResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(TriplePanaBoxResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
