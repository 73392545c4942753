package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Half Sangam Family B bid result to its screen on the UI thread.
 */
class HalfSangamFamilyBResponseHandler implements ApiService.ApiCallback {
    private final HalfSangamFamilyBActivity activity;

    HalfSangamFamilyBResponseHandler(HalfSangamFamilyBActivity activity) {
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

    static void handleResponse(HalfSangamFamilyBResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(HalfSangamFamilyBResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
