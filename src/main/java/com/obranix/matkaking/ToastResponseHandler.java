package com.obranix.matkaking;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Shared body of the small handlers the dispatch runnables name: holds its screen and shows an
 * answer's message, or an error, as a Toast there. Each handler class inherits handleResponse and
 * handleMessage, so the runnables reach them under its own name.
 */
class ToastResponseHandler implements ApiService.ApiCallback {
    /**
     * The screen whose Toasts this handler shows; the action handlers in subclasses also start new
     * screens from it.
     */
    final Activity activity;

    ToastResponseHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The Toast is always shown on the UI thread, whichever thread the callback arrives on.
        activity.runOnUiThread(() -> handleResponse(this, response));
    }

    @Override
    public void onError(String error) {
        activity.runOnUiThread(() -> handleMessage(this, error));
    }

    static void handleResponse(ToastResponseHandler handler, JSONObject response) {
        // An answer without "message" gives an empty string, so an empty Toast is shown.
        handleMessage(handler, response.optString("message"));
    }

    /** The four strings change nothing in what is shown. */
    static void handleResponse(ToastResponseHandler handler, JSONObject response, String first, String second, String third, String fourth) {
        handleResponse(handler, response);
    }

    static void handleMessage(ToastResponseHandler handler, String message) {
        Toast.makeText(handler.activity, message, Toast.LENGTH_SHORT).show();
    }
}
