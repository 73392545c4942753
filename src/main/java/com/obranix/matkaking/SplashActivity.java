/*
 * Runs each startup step as a SplashDispatchRunnable posted to the main looper with an opcode,
 * beginning with 0 from onCreate. continueStartup ends the app screen on root, or stops behind the
 * VPN or no-internet dialog. When every check passes it fetches the config. A saved config leads
 * to opcode 3, which opens NotificationPermissionActivity and finishes. A failure stores its text
 * in startupError and posts 2, whose dialog offers Retry as opcode 1.
 */
package com.obranix.matkaking;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Launcher screen. BaseActivity exempts it by name, so it runs the root, VPN and connection checks
 * itself, loads the app config and then opens NotificationPermissionActivity. Each step is posted
 * as a SplashDispatchRunnable.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written by the config callback just before posting 2, and read by reportStartupError for
     * both the log line and the dialog message.
     */
    private String startupError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posting instead of calling directly makes the checks run only after onCreate has
        // returned.
        post(0);
    }

    private void post(int opcode) {
        handler.post(new SplashDispatchRunnable(this, opcode));
    }

    /**
     * Runs the checks in BaseActivity's order (root, VPN, connection), then fetches the config.
     * The VPN and connection dialogs' Retry posts retryStartup.
     */
    static void continueStartup(SplashActivity activity) {
        if (RootDetectionHelper.isDeviceRooted(activity)) {
            Log.e(TAG, "Security threat detected at startup");
            RootDialog.show(activity);
            activity.finish();
            return;
        }
        if (VpnDetectionHelper.isVpnActive(activity)) {
            Log.e(TAG, "VPN detected at startup");
            VpnDialog.show(activity, () -> activity.post(1));
            return;
        }
        if (!NetworkConnectivityHelper.isConnected(activity)) {
            Log.e(TAG, "No internet at startup");
            NoInternetDialog.show(activity, () -> activity.post(1));
            return;
        }
        ApiService.getInstance(activity).getConfig(1, null, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A missing success flag counts as success here, unlike sign-up. An explicit false
                // becomes an error carrying the server message, or the error title when there is
                // none.
                if (!response.optBoolean("success", true)) {
                    onError(response.optString("message", activity.getString(R.string.splash_error_title)));
                    return;
                }
                AppConfig.getInstance(activity).saveConfig(response);
                activity.post(3);
            }

            @Override
            public void onError(String error) {
                activity.startupError = error;
                activity.post(2);
            }
        });
    }

    static void retryStartup(SplashActivity activity) {
        continueStartup(activity);
    }

    static void reportStartupError(SplashActivity activity) {
        Log.e(TAG, "Startup failed: " + activity.startupError);
        // Not cancelable, so the user can leave this dialog only through Retry, which runs the
        // full check sequence again.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.splash_error_title)
                .setMessage(activity.startupError)
                .setCancelable(false)
                .setPositiveButton(R.string.splash_retry, (dialog, which) -> activity.post(1))
                .show();
    }

    static void finishStartup(SplashActivity activity) {
        activity.startActivity(new Intent(activity, NotificationPermissionActivity.class));
        activity.finish();
    }
}
