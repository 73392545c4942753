/*
 * Routes the result of a cancel-payment API call to RawDataActivity under the title "Cancel
 * Payment", for both the JSON data and the error text.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class CancelPaymentCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    CancelPaymentCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // Callbacks may arrive on a worker thread, so the display goes through runOnUiThread. It
        // runs at once if already on the UI thread and is otherwise posted there.
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Cancel Payment");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Cancel Payment");
    }

    /**
     * Calls showError on the caller's own thread, with no hop to the UI thread.
     */
    static void dispatchError(CancelPaymentCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    static void dispatchSuccess(CancelPaymentCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
