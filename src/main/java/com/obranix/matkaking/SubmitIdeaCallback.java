package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Shows one submit-idea API result in RawDataActivity, titled "Submit Idea" for both outcomes.
 * onSuccess and onError post to the UI thread before calling displayResponse or displayError.
 */
class SubmitIdeaCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public SubmitIdeaCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        activity.displayResponse(data, "Submit Idea");
    }

    private void handleError(String errorMessage) {
        activity.displayError(errorMessage, "Submit Idea");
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
     * Static shortcuts into the private handlers that bypass runOnUiThread, so they run on the
     * calling thread.
     */
    static void forwardError(SubmitIdeaCallback callback, String errorMessage) {
        callback.handleError(errorMessage);
    }

    static void forwardSuccess(SubmitIdeaCallback callback, JSONObject data) {
        callback.handleSuccess(data);
    }
}
