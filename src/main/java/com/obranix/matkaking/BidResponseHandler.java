package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Shared body of the game screens' response handlers: hands the place-bids answer, or an error, to
 * the bid screen on the UI thread. Each handler class inherits handleResponse and handleMessage, so
 * the runnables reach them under its own name.
 */
class BidResponseHandler implements ApiService.ApiCallback {
    final UniversalBettingActivity activity;

    BidResponseHandler(UniversalBettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleMessage(this, error));
    }

    static void handleResponse(BidResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(BidResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
