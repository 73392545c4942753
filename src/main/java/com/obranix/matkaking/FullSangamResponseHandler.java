package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Full Sangam bid result to its screen on the UI thread.
 */
class FullSangamResponseHandler implements ApiService.ApiCallback {
    private final FullSangamActivity activity;

    FullSangamResponseHandler(FullSangamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> activity.showBidError(error));
    }

    static void handleResponse(FullSangamResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }
}
