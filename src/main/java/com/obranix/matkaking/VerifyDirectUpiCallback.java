/*
 * Reports the verify-direct-UPI API response or error to RawDataActivity, labelled "Verify Direct
 * UPI".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class VerifyDirectUpiCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    VerifyDirectUpiCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // This may be called from any thread, while the display itself runs on the activity's UI
        // thread.
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Verify Direct UPI");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Verify Direct UPI");
    }

    /**
     * Static helper that reaches the private showError with no thread switch, so it runs wherever
     * it is called.
     */
    static void dispatchError(VerifyDirectUpiCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    static void dispatchSuccess(VerifyDirectUpiCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
