package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Pana Box bid result to its screen on the UI thread.
 */
class SinglePanaBoxResponseHandler implements ApiService.ApiCallback {
    private final SinglePanaBoxActivity activity;

    SinglePanaBoxResponseHandler(SinglePanaBoxActivity activity) {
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

    static void handleResponse(SinglePanaBoxResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SinglePanaBoxResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
