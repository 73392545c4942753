package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Delivers one profile-update API result to RawDataActivity under the title "Update Profile". Each
 * callback hops to the UI thread, which then calls displayResponse or displayError.
 */
class UpdateProfileCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public UpdateProfileCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Update Profile");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Update Profile");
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
     * These static helpers skip the UI-thread hop and run the private handler on whatever thread
     * calls them.
     */
    static void forwardError(UpdateProfileCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void forwardSuccess(UpdateProfileCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
