/*
 * Sends one API result to RawDataActivity on the UI thread. A success is titled "Passbook2 Data"
 * and an error "Passbook2".
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class Passbook2Callback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public Passbook2Callback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Passbook2 Data");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Passbook2");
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
     * The static helpers call the handlers straight away on the calling thread, without the
     * runOnUiThread hop the interface methods make.
     */
    static void dispatchError(Passbook2Callback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void dispatchSuccess(Passbook2Callback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
