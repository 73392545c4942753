/*
 * Builds and shows a no-connection dialog whose Retry button checks
 * NetworkConnectivityHelper.isConnected again, closing the dialog and then calling the retry
 * listener when online, or rewriting the message when still offline. The static currentDialog
 * tracks the instance on screen. show dismisses any other instance that is still showing before
 * claiming the slot. Both dismiss and the dismiss listener clear the slot only while it still
 * points at this instance. The static show creates an instance, sets its listener and shows it in
 * one call.
 */
package com.obranix.matkaking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * No-connection warning with a Retry button, shaped like VpnDialog: Retry only closes it once the
 * connection is back.
 */
public class NoInternetDialog {

    public final Context context;
    public AlertDialog alertDialog;
    public RetryListener retryListener;

    // Only one dialog shows at a time
    public static NoInternetDialog currentDialog;

    public interface RetryListener {
        void onRetry();
    }

    public NoInternetDialog(Context context) {
        this.context = context;
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public void show() {
        if (currentDialog != null && currentDialog != this && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = this;

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_no_internet, null);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        TextView btnRetry = dialogView.findViewById(R.id.btnRetry);
        tvTitle.setText("No Internet Connection");
        tvMessage.setText("Please check your internet connection and try again.");

        // Neither Back nor a tap outside closes it, so Retry closes it only once a connection is
        // found.
        alertDialog = new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOnDismissListener(dialog -> {
            // The identity check stops an older dialog, dismissed after a newer one was shown,
            // from clearing the newer one's claim.
            if (currentDialog == NoInternetDialog.this) {
                currentDialog = null;
            }
        });

        // Retry - only dismiss once the connection is back
        btnRetry.setOnClickListener(v -> {
            Log.d("NoInternetDialog", "Retry button clicked");
            if (NetworkConnectivityHelper.isConnected(context)) {
                // Dismissing before onRetry means a listener that shows a fresh dialog finds
                // currentDialog already cleared.
                dismiss();
                if (retryListener != null) {
                    retryListener.onRetry();
                }
            } else {
                tvMessage.setText("Still no internet connection. Please connect and try again.");
            }
        });

        // Showing needs a live Activity: any other context, or an Activity that is finishing or
        // destroyed, leaves the dialog built but not shown.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            if (!act.isFinishing() && !act.isDestroyed()) {
                alertDialog.show();
                Log.d("NoInternetDialog", "No internet dialog shown");
            }
        }
    }

    public void dismiss() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (currentDialog == this) {
            currentDialog = null;
        }
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public static void show(Context context, RetryListener listener) {
        NoInternetDialog dialog = new NoInternetDialog(context);
        dialog.setOnRetryListener(listener);
        dialog.show();
    }
}
