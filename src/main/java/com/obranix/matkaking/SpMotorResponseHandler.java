package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Sp Motor bid result to its screen on the UI thread.
 */
class SpMotorResponseHandler implements ApiService.ApiCallback {
    private final SpMotorActivity activity;

    SpMotorResponseHandler(SpMotorActivity activity) {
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

    static void handleResponse(SpMotorResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SpMotorResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
