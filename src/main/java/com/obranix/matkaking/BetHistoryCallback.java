/*
 * Sends one bet-history API result to RawDataActivity on the UI thread. A success is titled "Bet
 * History Data" and an error "Bet History"; only the success title carries the extra word.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class BetHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public BetHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Bet History Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Bet History");
    }

    @Override
    public void onSuccess(final JSONObject data) {
        // runOnUiThread runs the handler at once if the caller is already on the UI thread and
        // posts it otherwise.
        activity.runOnUiThread(() -> handleSuccess(data));
    }

    @Override
    public void onError(final String errorMessage) {
        activity.runOnUiThread(() -> handleError(errorMessage));
    }

    static void dispatchSuccess(BetHistoryCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void dispatchError(BetHistoryCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
