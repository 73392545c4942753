package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Jodi Digit bid result to its screen on the UI thread.
 */
class JodiDigitResponseHandler implements ApiService.ApiCallback {
    private final JodiDigitActivity activity;

    JodiDigitResponseHandler(JodiDigitActivity activity) {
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

    static void handleResponse(JodiDigitResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(JodiDigitResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
