/*
 * Passes a withdrawal-history API result to RawDataActivity titled "Withdrawal History", or the
 * error text under the same title. The interface callbacks switch to the UI thread; the static
 * dispatch helpers do not.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class WithdrawalHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    WithdrawalHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        // The message is handed on unchanged, and no formatting happens here.
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Withdrawal History");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Withdrawal History");
    }

    static void dispatchSuccess(WithdrawalHistoryCallback callback, JSONObject data) {
        callback.showResult(data);
    }

    static void dispatchError(WithdrawalHistoryCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }
}
