package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Half Sangam Family A bid result to its screen on the UI thread.
 */
class HalfSangamFamilyAResponseHandler implements ApiService.ApiCallback {
    private final HalfSangamFamilyAActivity activity;

    HalfSangamFamilyAResponseHandler(HalfSangamFamilyAActivity activity) {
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

    static void handleResponse(HalfSangamFamilyAResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(HalfSangamFamilyAResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
