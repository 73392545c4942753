package com.obranix.matkaking;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import org.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Window, wallet and dialog helpers shared by the screens.
 */
public class UiHelper {
    private static final String TAG = "UiHelper";

    /**
     * One dialog per activity. A second showDialog replaces the entry, so dismissDialog closes
     * only the newer dialog.
     */
    private static final Map<Activity, Dialog> dialogs = new WeakHashMap<>();

    /**
     * Draws the screen edge to edge and pads its content clear of the system bars.
     */
    public static void setupWindow(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View content = activity.findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Consuming the insets keeps child views from padding for the same bars a second time.
            return WindowInsetsCompat.CONSUMED;
        });
    }

    public static void applyEdgeToEdge(Activity activity) {
        setupWindow(activity);
    }

    /**
     * Shows the wallet amount last stored in AppConfig.
     */
    public static void showWallet(TextView textView, Activity activity) {
        textView.setText("₹ " + AppConfig.getInstance(activity).getWalletAmount());
    }

    public static void showWalletBalance(TextView textView, Activity activity) {
        showWallet(textView, activity);
    }

    /**
     * Asks the server for the wallet (home call), stores it in AppConfig, then runs onDone. Without
     * a session nothing is asked.
     */
    public static void fetchWallet(Activity activity, Runnable onDone) {
        AuthManager authManager = AuthManager.getInstance(activity);
        String session = authManager.getSessionToken();
        // Without a session, onDone never runs and the caller keeps the stored amount.
        if (session == null || session.isEmpty()) return;
        ApiService.getInstance(activity).getHome(session, authManager.getMpin(), 0, 0.0, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // An answer without "wallet" stores nothing and never runs onDone. A value there
                // that is not a number stores 0.0.
                if (response.has("wallet")) {
                    AppConfig.getInstance(activity).setWalletAmount(response.optDouble("wallet", 0.0));
                    // onDone runs on the callback's thread. Callers that touch views must post it
                    // to the UI thread themselves.
                    onDone.run();
                }
            }

            @Override
            public void onError(String error) {
                // On error only a log line is written, and onDone is not run.
                Log.e(TAG, "Wallet fetch failed: " + error);
            }
        });
    }

    /**
     * Runs the action on the main thread once the current work there (such as a toast) is done.
     */
    public static void runAfterExit(Activity activity, Runnable action) {
        // The action is queued behind messages already on the main looper, even when called from
        // the main thread.
        new Handler(Looper.getMainLooper()).post(action);
    }

    /**
     * Shows an empty see-through dialog over the activity, which holds back taps on the screen
     * beneath; onRelease runs when it closes.
     */
    public static void showDialog(Activity activity, Runnable onRelease) {
        // A finishing activity gets no dialog, and onRelease then never runs.
        if (activity == null || activity.isFinishing()) return;
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This runs on every dismissal, whether through dismissDialog or the user cancelling the
        // dialog.
        dialog.setOnDismissListener(d -> onRelease.run());
        dialogs.put(activity, dialog);
        dialog.show();
    }

    public static void dismissDialog(Activity activity) {
        // A null activity, or one with no dialog, does nothing. The entry is dropped even if the
        // dialog has already closed.
        Dialog dialog = activity == null ? null : dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
