package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Hands the Group Jodi bid result to its screen on the UI thread.
 */
class GroupJodiResponseHandler implements ApiService.ApiCallback {
    private final GroupJodiActivity activity;

    GroupJodiResponseHandler(GroupJodiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleMessage(this, error));
    }

    static void handleResponse(GroupJodiResponseHandler handler, JSONObject response) {
        handler.activity.showBidResult(response);
    }

    static void handleMessage(GroupJodiResponseHandler handler, String message) {
        handler.activity.showBidError(message);
    }
}
