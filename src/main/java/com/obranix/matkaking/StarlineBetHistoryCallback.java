package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Sends one starline bet-history API result to RawDataActivity on the UI thread. A success is
 * titled "Starline Bet History Data" and an error "Starline Bet History".
 */
class StarlineBetHistoryCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public StarlineBetHistoryCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Starline Bet History Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Starline Bet History");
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
     * Unlike onSuccess and onError, these static helpers do not use runOnUiThread; the handler
     * runs on whichever thread calls them.
     */
    static void dispatchError(StarlineBetHistoryCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void dispatchSuccess(StarlineBetHistoryCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
