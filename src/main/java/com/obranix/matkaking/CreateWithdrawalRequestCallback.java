/*
 * Passes the result of a create-withdrawal-request API call to RawDataActivity under the title
 * "Create Withdrawal Request". Success and failure each have two routes. The interface methods go
 * through the activity's UI thread, while the static dispatch helpers display the value directly
 * on whatever thread calls them.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class CreateWithdrawalRequestCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    CreateWithdrawalRequestCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        // The lambda captures resultJson and runs showResult once the UI thread picks it up.
        activity.runOnUiThread(() -> showResult(resultJson));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message));
    }

    private void showResult(JSONObject resultJson) {
        RawDataActivity.invokeDisplayRawData(activity, resultJson, "Create Withdrawal Request");
    }

    private void showError(String message) {
        RawDataActivity.invokeHandleApiError(activity, message, "Create Withdrawal Request");
    }

    static void dispatchSuccess(CreateWithdrawalRequestCallback callback, JSONObject data) {
        callback.showResult(data);
    }

    static void dispatchError(CreateWithdrawalRequestCallback callback, String errorMessage) {
        callback.showError(errorMessage);
    }
}
