/*
 * Delivers a withdrawal-info API response or error message to RawDataActivity under the title
 * "Withdrawal Info".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class WithdrawalInfoCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    WithdrawalInfoCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // Hops to the UI thread before display. The lambda captures resultJson, which is used
        // later when the posted task runs.
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Withdrawal Info");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Withdrawal Info");
    }

    /**
     * Direct route to the error display that skips runOnUiThread and runs on the caller's thread.
     */
    static void dispatchError(WithdrawalInfoCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    static void dispatchSuccess(WithdrawalInfoCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
