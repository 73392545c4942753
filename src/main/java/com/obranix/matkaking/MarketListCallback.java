/*
 * Delivers one market-list API result to RawDataActivity under the title "Market List". onSuccess
 * and onError post to the UI thread, which calls displayResponse or displayError.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class MarketListCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public MarketListCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Market List");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Market List");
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
     * Static access to the private handlers; no runOnUiThread step, so they execute on the
     * caller's thread.
     */
    static void forwardError(MarketListCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void forwardSuccess(MarketListCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
