/*
 * Shows one passbook API result in RawDataActivity on the UI thread. A success is titled "Passbook
 * Data" and an error "Passbook".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class PassbookCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public PassbookCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Passbook Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Passbook");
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
     * Only the error path has a static entry point. It calls handleError on the caller's thread,
     * without runOnUiThread.
     */
    static void dispatchError(PassbookCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
