package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Passes one gateway-limit API result to RawDataActivity under the title "Gateway Limit". The
 * callbacks post to the UI thread, which then calls displayResponse or displayError.
 */
class GatewayLimitCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public GatewayLimitCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Gateway Limit");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Gateway Limit");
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
     * Static shortcuts into the private handlers: they bypass runOnUiThread, so the display call
     * runs on the calling thread.
     */
    static void forwardError(GatewayLimitCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void forwardSuccess(GatewayLimitCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
