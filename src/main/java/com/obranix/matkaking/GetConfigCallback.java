/*
 * Shows one configuration API result in RawDataActivity, titled "Get Config" for both outcomes.
 * Each callback posts to the UI thread before displayResponse or displayError runs.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class GetConfigCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public GetConfigCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Get Config");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Get Config");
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
     * These helpers reach the private handlers from outside without runOnUiThread, so they run on
     * the thread that calls them.
     */
    static void forwardSuccess(GetConfigCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void forwardError(GetConfigCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
