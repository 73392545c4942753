/*
 * Delivers the outcome of a create-payment-request API call to RawDataActivity, titled "Create
 * Payment Request" for success and error alike.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class CreatePaymentRequestCallback implements ApiService.ApiCallback {
    /**
     * Activity whose UI thread runs each posted display and which receives the result or error.
     */
    private final RawDataActivity activity;

    CreatePaymentRequestCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        // Posted to the UI thread just like onSuccess, so both outcomes reach the activity on the
        // same thread.
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Create Payment Request");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Create Payment Request");
    }

    static void dispatchError(CreatePaymentRequestCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    /**
     * Skips the thread switch done in onSuccess and displays the data straight away on the calling
     * thread.
     */
    static void dispatchSuccess(CreatePaymentRequestCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
