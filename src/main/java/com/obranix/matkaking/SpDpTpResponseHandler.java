package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Sp Dp Tp bid result to its screen on the UI thread.
 */
class SpDpTpResponseHandler implements ApiService.ApiCallback {
    private final SpDpTpActivity activity;

    SpDpTpResponseHandler(SpDpTpActivity activity) {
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

    static void handleResponse(SpDpTpResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SpDpTpResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
