package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Half Sangam Open bid result to its screen on the UI thread.
 */
class HalfSangamOpenResponseHandler implements ApiService.ApiCallback {
    private final HalfSangamOpenActivity activity;

    HalfSangamOpenResponseHandler(HalfSangamOpenActivity activity) {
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

    static void handleResponse(HalfSangamOpenResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(HalfSangamOpenResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
