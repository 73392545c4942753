package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Shows one withdraw-details API result in RawDataActivity, titled "Withdraw Details Update" for
 * both outcomes. onSuccess and onError move to the UI thread, then call displayResponse or
 * displayError.
 */
class WithdrawDetailsCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public WithdrawDetailsCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Withdraw Details Update");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Withdraw Details Update");
    }

    @Override
    public void onSuccess(final JSONObject data) {
        activity.runOnUiThread(() -> handleSuccess(data));
    }

    @Override
    public void onError(final String errorMessage) {
        activity.runOnUiThread(() -> handleError(errorMessage));
    }

    /**
     * These static shortcuts reach the private handlers without runOnUiThread, so the activity
     * calls run on the calling thread.
     */
    static void forwardSuccess(WithdrawDetailsCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void forwardError(WithdrawDetailsCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
