package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Single Digit Bulk bid result to its screen on the UI thread.
 */
class SingleDigitBulkResponseHandler implements ApiService.ApiCallback {
    private final SingleDigitBulkActivity activity;

    SingleDigitBulkResponseHandler(SingleDigitBulkActivity activity) {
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

    static void handleResponse(SingleDigitBulkResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(SingleDigitBulkResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
