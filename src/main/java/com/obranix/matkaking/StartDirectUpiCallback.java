/*
 * Hands the response of a start-direct-UPI API call, or its error message, to RawDataActivity
 * under the title "Start Direct UPI". onSuccess and onError first post the work to the activity's
 * UI thread. dispatchSuccess and dispatchError do the same display without that step.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class StartDirectUpiCallback implements ApiService.ApiCallback {
    /**
     * Activity that both runs the posted work and receives the display calls.
     */
    private final RawDataActivity activity;

    StartDirectUpiCallback(RawDataActivity activity) {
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
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Start Direct UPI");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Start Direct UPI");
    }

    static void dispatchSuccess(StartDirectUpiCallback callback, JSONObject data) {
        callback.showResult(data);
    }

    static void dispatchError(StartDirectUpiCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }
}
