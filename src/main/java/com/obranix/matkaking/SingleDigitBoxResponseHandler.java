package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Digit Box bid result to its screen on the UI thread.
 */
class SingleDigitBoxResponseHandler implements ApiService.ApiCallback {
    private final SingleDigitBoxActivity activity;

    SingleDigitBoxResponseHandler(SingleDigitBoxActivity activity) {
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

    static void handleResponse(SingleDigitBoxResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SingleDigitBoxResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
