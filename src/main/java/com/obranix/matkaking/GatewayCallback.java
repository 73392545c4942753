/*
 * Displays a gateway API result in RawDataActivity, titling both data and errors with "Gateway "
 * followed by a gateway name. The name is fixed at construction for the interface methods. The
 * title is built on each call rather than stored.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class GatewayCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;
    private final String gatewayName;

    GatewayCallback(RawDataActivity activity, String gatewayName) {
        this.activity = activity;
        this.gatewayName = gatewayName;
    }

    @Override
    public void onSuccess(JSONObject resultJson) {
        activity.runOnUiThread(() -> showResult(resultJson, gatewayName));
    }

    @Override
    public void onError(String message) {
        activity.runOnUiThread(() -> showError(message, gatewayName));
    }

    private void showResult(JSONObject resultJson, String gatewayName) {
        // For gatewayName "X" the title is "Gateway X". A null name gives "Gateway null" through
        // string concatenation.
        String titleText = "Gateway " + gatewayName;
        RawDataActivity.invokeDisplayRawData(activity, resultJson, titleText);
    }

    private void showError(String message, String gatewayName) {
        String titleText = "Gateway " + gatewayName;
        RawDataActivity.invokeHandleApiError(activity, message, titleText);
    }

    /**
     * Uses the gatewayName argument, not the field, so the title can differ from the one onSuccess
     * would show. It also runs on the caller's thread.
     */
    static void dispatchSuccess(GatewayCallback callback, JSONObject resultJson, String gatewayName) {
        callback.showResult(resultJson, gatewayName);
    }

    static void dispatchError(GatewayCallback callback, String message, String gatewayName) {
        callback.showError(message, gatewayName);
    }
}
