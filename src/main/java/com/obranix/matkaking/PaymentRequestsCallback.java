package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Passes one payment-requests API result to RawDataActivity, titled "Payment Requests" for both
 * outcomes. Both callbacks hop to the UI thread before displayResponse or displayError runs.
 */
class PaymentRequestsCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public PaymentRequestsCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Payment Requests");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Payment Requests");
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
     * These static helpers reach the private handlers directly and do not post to the UI thread.
     */
    static void forwardSuccess(PaymentRequestsCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void forwardError(PaymentRequestsCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
