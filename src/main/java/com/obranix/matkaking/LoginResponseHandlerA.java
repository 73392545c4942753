/*
 * Callback for the login call that posts both outcomes to the UI thread. When the body has success
 * true, it saves the token, user id and mobile through AuthManager, opens HomeActivity and
 * finishes the login screen. Any other body, and any error string, ends in a long Toast.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * LoginActivity's sign-in result: a session is saved and HomeActivity opens, or the message is
 * shown.
 */
public class LoginResponseHandlerA implements ApiService.ApiCallback {
    private final LoginActivity activity;

    public LoginResponseHandlerA(LoginActivity activity) {
        this.activity = activity;
    }

    public static void handleResponse(LoginResponseHandlerA handler, JSONObject response) {
        LoginActivity activity = handler.activity;
        activity.loginButton.setEnabled(true);
        // A missing or false success key counts as failure; the server's message is shown, or
        // login_failed if the message key is absent.
        if (!response.optBoolean("success", false)) {
            handleMessage(handler, response.optString("message", activity.getString(R.string.login_failed)));
            return;
        }
        AuthManager.getInstance(activity).saveSession(response.optString("api_token"),
                response.optString("user_id"), response.optString("mobile"));
        activity.startActivity(new Intent(activity, HomeActivity.class));
        // Finishing removes the login screen, so Back from HomeActivity does not return to it.
        activity.finish();
    }

    public static void handleMessage(LoginResponseHandlerA handler, String message) {
        handler.activity.loginButton.setEnabled(true);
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
