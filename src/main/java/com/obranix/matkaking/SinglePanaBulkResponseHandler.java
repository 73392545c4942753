package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Pana Bulk bid result to its screen on the UI thread.
 */
class SinglePanaBulkResponseHandler implements ApiService.ApiCallback {
    private final SinglePanaBulkActivity activity;

    SinglePanaBulkResponseHandler(SinglePanaBulkActivity activity) {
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

    static void handleResponse(SinglePanaBulkResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SinglePanaBulkResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
