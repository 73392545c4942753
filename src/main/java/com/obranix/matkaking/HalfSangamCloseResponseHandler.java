package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Half Sangam Close bid result to its screen on the UI thread.
 */
class HalfSangamCloseResponseHandler implements ApiService.ApiCallback {
    private final HalfSangamCloseActivity activity;

    HalfSangamCloseResponseHandler(HalfSangamCloseActivity activity) {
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

    static void handleResponse(HalfSangamCloseResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(HalfSangamCloseResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
