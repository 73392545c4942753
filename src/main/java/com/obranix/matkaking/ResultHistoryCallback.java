/*
 * Sends a result-history API response to RawDataActivity on its UI thread, or reports the error
 * message there.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class ResultHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    ResultHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        // Success uses the title "Result History Data" while errors use "Result History", so the
        // two outcomes carry different titles.
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Result History Data");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Result History");
    }

    /**
     * Skips runOnUiThread and reports the error on the calling thread.
     */
    static void dispatchError(ResultHistoryCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }

    static void dispatchSuccess(ResultHistoryCallback callback, JSONObject data) {
        callback.showResult(data);
    }
}
