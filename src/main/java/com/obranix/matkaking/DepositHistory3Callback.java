/*
 * Shows a JSON response in RawDataActivity titled "Deposit History3", or shows the error message
 * under that same title.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class DepositHistory3Callback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    DepositHistory3Callback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        // The error message goes through the UI thread just as success data does, so the activity
        // handles either outcome on one thread.
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Deposit History3");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Deposit History3");
    }

    /**
     * Gives the same display as onSuccess, but without runOnUiThread, so it runs on the caller's
     * thread.
     */
    static void dispatchSuccess(DepositHistory3Callback callback, JSONObject data) {
        callback.showResult(data);
    }

    static void dispatchError(DepositHistory3Callback callback, String errorMessage) {
        callback.showError(errorMessage);
    }
}
