/*
 * Takes the registration answer from the network callback and moves to the UI thread. There it
 * either saves the session through AuthManager and replaces the screen with VerificationActivity,
 * or shows a message and leaves the form usable.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * SignupActivity's registration result: the new session is saved and VerificationActivity opens,
 * or the message is shown.
 */
public class SignupResponseHandlerA implements ApiService.ApiCallback {
    private final SignupActivity activity;
    /**
     * Kept from the form because the saved session pairs it with the token and user id from the
     * answer.
     */
    private final String mobile;

    public SignupResponseHandlerA(SignupActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    public static void handleResponse(SignupResponseHandlerA handler, JSONObject response) {
        SignupActivity activity = handler.activity;
        // Re-enabled before the answer is examined, so a failed sign-up leaves the button ready
        // for another try.
        activity.signupButton.setEnabled(true);
        // A missing success flag counts as failure, and the fallback text is used only when the
        // answer carries no message.
        if (!response.optBoolean("success", false)) {
            handleMessage(handler, response.optString("message", activity.getString(R.string.signup_failed)));
            return;
        }
        AuthManager.getInstance(activity).saveSession(response.optString("api_token"),
                response.optString("user_id"), handler.mobile);
        activity.startActivity(new Intent(activity, VerificationActivity.class));
        activity.finish();
    }

    public static void handleMessage(SignupResponseHandlerA handler, String message) {
        handler.activity.signupButton.setEnabled(true);
        Toast.makeText(handler.activity, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleMessage(this, error));
    }
}
