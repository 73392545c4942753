/*
 * Sends one jackpot bet-history API result to RawDataActivity on the UI thread. A success is
 * titled "Jackpot Bet History Data" and an error "Jackpot Bet History".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class JackpotBetHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public JackpotBetHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Jackpot Bet History Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Jackpot Bet History");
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
     * The static helpers call the handlers directly and skip the runOnUiThread hop that onSuccess
     * and onError make, so they run on the caller's thread.
     */
    static void dispatchError(JackpotBetHistoryCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void dispatchSuccess(JackpotBetHistoryCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
