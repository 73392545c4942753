/*
 * Shows one manual-payment-details API result in RawDataActivity, titled "Manual Payment Details"
 * for both outcomes. Each callback posts to the UI thread before calling displayResponse or
 * displayError.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class ManualPaymentCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public ManualPaymentCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Manual Payment Details");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Manual Payment Details");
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
     * These static shortcuts skip the UI-thread hop and run the handler on the calling thread.
     */
    static void forwardSuccess(ManualPaymentCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void forwardError(ManualPaymentCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
