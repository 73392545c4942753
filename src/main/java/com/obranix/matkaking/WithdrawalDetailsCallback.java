/*
 * Shows a withdrawal-details API response, or the failure message, in RawDataActivity under the
 * title "Withdrawal Details".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class WithdrawalDetailsCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    WithdrawalDetailsCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // Posted to the activity's UI thread. When the caller is already on that thread,
        // runOnUiThread runs showResult immediately.
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Withdrawal Details");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Withdrawal Details");
    }

    static void dispatchError(WithdrawalDetailsCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    /**
     * Displays on the caller's thread, unlike onSuccess, which switches threads first.
     */
    static void dispatchSuccess(WithdrawalDetailsCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
