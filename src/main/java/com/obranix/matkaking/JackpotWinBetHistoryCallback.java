/*
 * Passes one jackpot win-history API result to RawDataActivity on the UI thread. A success is
 * titled "Jackpot Win Bet History Data" and an error "Jackpot Win Bet History".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class JackpotWinBetHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public JackpotWinBetHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Jackpot Win Bet History Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Jackpot Win Bet History");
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
     * The static helpers invoke the private handlers directly, without runOnUiThread, so the
     * display call runs on whatever thread calls them.
     */
    static void dispatchSuccess(JackpotWinBetHistoryCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void dispatchError(JackpotWinBetHistoryCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
