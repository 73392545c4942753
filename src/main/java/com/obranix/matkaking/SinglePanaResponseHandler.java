package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Pana bid result to its screen on the UI thread.
 */
class SinglePanaResponseHandler implements ApiService.ApiCallback {
    private final SinglePanaActivity activity;

    SinglePanaResponseHandler(SinglePanaActivity activity) {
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

    static void handleResponse(SinglePanaResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SinglePanaResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
