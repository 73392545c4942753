/*
 * Shows one API result in RawDataActivity on the UI thread. A success is titled "Home2 Data" and
 * an error "Home2".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class Home2Callback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public Home2Callback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Home2 Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Home2");
    }

    @Override
    public void onSuccess(final JSONObject data) {
        // runOnUiThread runs the handler immediately when already on the UI thread and otherwise
        // posts it there.
        activity.runOnUiThread(() -> handleSuccess(data));
    }

    @Override
    public void onError(final String errorMessage) {
        activity.runOnUiThread(() -> handleError(errorMessage));
    }
}
