package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Jodi Digit Box bid result to its screen on the UI thread.
 */
class JodiDigitBoxResponseHandler implements ApiService.ApiCallback {
    private final JodiDigitBoxActivity activity;

    JodiDigitBoxResponseHandler(JodiDigitBoxActivity activity) {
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

    static void handleResponse(JodiDigitBoxResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(JodiDigitBoxResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
