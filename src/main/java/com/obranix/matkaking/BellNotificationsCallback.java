/*
 * Routes one API result to RawDataActivity under the title "Bell Notifications". onSuccess and
 * onError move the work onto the UI thread, then call displayResponse or displayError.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

class BellNotificationsCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public BellNotificationsCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Bell Notifications");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Bell Notifications");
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
     * The static entry points skip runOnUiThread, so the handlers run on whichever thread calls
     * them, unlike onSuccess and onError, which always go through the UI thread.
     */
    static void forwardSuccess(BellNotificationsCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }

    static void forwardError(BellNotificationsCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }
}
