/*
 * Hands one API result to RawDataActivity, titled "Deposit History2" for both outcomes. onSuccess
 * and onError hop to the UI thread before calling displayResponse or displayError.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class DepositHistory2Callback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public DepositHistory2Callback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Deposit History2");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Deposit History2");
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
     * These static helpers call the private handlers directly, with no runOnUiThread step, so the
     * activity is touched on the caller's own thread.
     */
    static void dispatchSuccess(DepositHistory2Callback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void dispatchError(DepositHistory2Callback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
