package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Jodi Bulk bid result to its screen on the UI thread.
 */
class JodiBulkResponseHandler implements ApiService.ApiCallback {
    private final JodiBulkActivity activity;

    JodiBulkResponseHandler(JodiBulkActivity activity) {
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

    static void handleResponse(JodiBulkResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(JodiBulkResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
