/*
 * Delivers one deposit-history API result to RawDataActivity as displayResponse or displayError,
 * both titled "Deposit History". The call is made after a hop to the UI thread.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class DepositHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public DepositHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Deposit History");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Deposit History");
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
     * Unlike the interface methods, these static helpers do not post to the UI thread; the handler
     * runs on the calling thread.
     */
    static void dispatchError(DepositHistoryCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void dispatchSuccess(DepositHistoryCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
