package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Two Digit Panel bid result to its screen on the UI thread.
 */
class TwoDigitPanelResponseHandler implements ApiService.ApiCallback {
    private final TwoDigitPanelActivity activity;

    TwoDigitPanelResponseHandler(TwoDigitPanelActivity activity) {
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

    static void handleResponse(TwoDigitPanelResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(TwoDigitPanelResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
