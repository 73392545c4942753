package com.obranix.matkaking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Re-usable VPN warning dialog with Disable VPN (redirects to VPN settings) and Retry buttons
 */
public class VpnDialog {

    public final Context context;
    public AlertDialog alertDialog;
    public RetryListener retryListener;
    public Activity activity;
    
    // Static field to track current dialog and prevent multiple instances
    public static VpnDialog currentDialog;

    public interface RetryListener {
        void onRetry();
    }

    /**
     * Constructor - keeps the Activity when the context is one
     */
    public VpnDialog(Context context) {
        // activity is set only for an Activity context. Otherwise it stays null and show() never
        // displays the dialog.
        this.context = context;
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Check if activity is destroyed
     */
    private boolean isActivityDestroyed(Activity activity) {
        // A null activity is treated as destroyed.
        if (activity == null) return true;
        return activity.isDestroyed();
    }

    /**
     * Set the retry listener
     */
    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Show the VPN dialog
     */
    public void show() {
        // Ensure only ONE dialog exists - dismiss any existing dialog first
        if (currentDialog != null && currentDialog != this && currentDialog.isShowing()) {
            // Another instance still on screen is dismissed first, so at most one is visible at a
            // time.
            currentDialog.dismiss();
        }
        
        // Prevent multiple dialogs from showing for this instance
        if (alertDialog != null && alertDialog.isShowing()) {
            // A repeat show() on this instance while it is visible is a no-op, so the view and
            // listeners are not rebuilt.
            return;
        }

        // Mark this as the current dialog
        currentDialog = this;

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_vpn, null);

        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        TextView tvMessage = dialogView.findViewById(R.id.tvMessage);
        TextView btnDisableVpn = dialogView.findViewById(R.id.btnDisableVpn);
        TextView btnRetry = dialogView.findViewById(R.id.btnRetry);

        if (tvTitle != null) {
            tvTitle.setText("VPN Detected");
        }
        if (tvMessage != null) {
            tvMessage.setText("VPN is currently enabled. Please disable VPN to continue using the app.");
        }

        // Create the dialog with cancelable false to prevent dismissal
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Together with setCanceledOnTouchOutside(false), back presses and outside taps are
        // ignored. Only Retry with the VPN off closes the dialog.
        builder.setCancelable(false);
        alertDialog = builder.create();

        // Make dialog not cancelable on outside click
        alertDialog.setCanceledOnTouchOutside(false);

        // Transparent window background
        if (alertDialog.getWindow() != null) {
            // The transparent window lets the layout's own background show.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        // Clear static reference when dialog is dismissed
        alertDialog.setOnDismissListener(dialog -> {
            // The instance check keeps a newer dialog's reference when an older one is dismissed
            // later.
            if (currentDialog == VpnDialog.this) {
                currentDialog = null;
            }
        });

        // Disable VPN button - opens VPN settings
        if (btnDisableVpn != null) {
            btnDisableVpn.setOnClickListener(v -> {
                Log.d("VpnDialog", "Disable VPN button clicked");
                // The dialog stays open, and the user comes back and taps Retry.
                openVpnSettings();
            });
        }

        // Retry button - only dismiss if VPN is actually disabled
        if (btnRetry != null) {
            btnRetry.setOnClickListener(v -> {
                Log.d("VpnDialog", "Retry button clicked");
                // Actually verify VPN is disabled before dismissing
                boolean vpnStillActive = VpnDetectionHelper.isVpnActive(context);
                if (!vpnStillActive) {
                    // dismiss() clears currentDialog synchronously, so a dialog the listener shows
                    // starts without a stale reference.
                    dismiss();
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                } else {
                    // VPN still active - update message
                    if (tvMessage != null) {
                        tvMessage.setText("VPN is still enabled. Please disable VPN to continue.");
                    }
                }
            });
        }

        // Show the dialog
        try {
            // Only an Activity context can show the dialog
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                // Only show if activity is still valid
                if (!act.isFinishing() && !isActivityDestroyed(act)) {
                    alertDialog.show();
                    Log.d("VpnDialog", "VPN dialog shown");
                } else {
                    Log.d("VpnDialog", "Cannot show dialog - activity is finishing or destroyed");
                }
            }
        } catch (Exception e) {
            Log.e("VpnDialog", "Error showing dialog: " + e.getMessage());
        }
    }

    /**
     * Open VPN settings directly, falling back to general settings
     */
    private void openVpnSettings() {
        try {
            Intent vpnIntent = new Intent(Settings.ACTION_VPN_SETTINGS);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            vpnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(vpnIntent);
            Log.d("VpnDialog", "Opened VPN settings");
        } catch (Exception e) {
            Log.d("VpnDialog", "Could not open VPN settings directly: " + e.getMessage());
            // Fallback: try general settings as last resort
            try {
                Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(settingsIntent);
                Log.d("VpnDialog", "Opened general settings (fallback)");
            } catch (Exception ex) {
                Log.e("VpnDialog", "Error opening settings: " + ex.getMessage());
            }
        }
    }

    /**
     * Dismiss the dialog
     */
    public void dismiss() {
        if (alertDialog != null) {
            // Check if activity is still valid
            if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
                if (currentDialog == this) {
                    currentDialog = null;
                }
                alertDialog = null;
                Log.d("VpnDialog", "Activity destroyed, clearing dialog reference");
                return;
            }
            
            // When the dialog is not showing, the references are cleared without calling
            // dismiss().
            if (!alertDialog.isShowing()) {
                // Dialog is not showing
                if (currentDialog == this) {
                    currentDialog = null;
                }
                alertDialog = null;
                return;
            }
            
            try {
                // On success alertDialog is kept. isShowing() then reads false, so a later show()
                // builds a new dialog.
                alertDialog.dismiss();
                if (currentDialog == this) {
                    currentDialog = null;
                }
                Log.d("VpnDialog", "VPN dialog dismissed");
            } catch (IllegalArgumentException | IllegalStateException e) {
                // Dialog already dismissed or activity destroyed - this is safe to ignore
                Log.d("VpnDialog", "Dialog already dismissed: " + e.getMessage());
                if (currentDialog == this) {
                    currentDialog = null;
                }
                alertDialog = null;
            } catch (Exception e) {
                Log.e("VpnDialog", "Error dismissing dialog: " + e.getMessage());
                // Clear reference anyway
                if (currentDialog == this) {
                    currentDialog = null;
                }
                alertDialog = null;
            }
        }
    }

    /**
     * Check if dialog is showing
     */
    public boolean isShowing() {
        if (alertDialog == null) {
            return false;
        }
        
        // Check if activity is still valid
        if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
            // A finishing or destroyed activity reports not showing, whatever the window state.
            return false;
        }
        
        return alertDialog.isShowing();
    }

    /**
     * Static method to show dialog from any context
     */
    public static void show(Context context, RetryListener listener) {
        // Each call builds a new instance, and its show() dismisses any other visible one first.
        VpnDialog dialog = new VpnDialog(context);
        dialog.setOnRetryListener(listener);
        dialog.show();
    }

    /**
     * Static method to show dialog (simplified)
     */
    public static void show(Context context) {
        VpnDialog dialog = new VpnDialog(context);
        dialog.show();
    }
}
