/*
 * Shows a warning that cannot be dismissed by the user after a security check fails, listing the
 * threats that RootDetectionHelper reports and offering exit and contact-support actions. The
 * static show(Context) first tries to launch SecurityThreatActivity. Only if that throws does it
 * build an instance and call the instance show(), which inflates dialog_root, fills the title,
 * problem and solution texts from the newline-separated threat string, and wires the two buttons.
 * A static activeInstance field records the instance whose dialog was shown most recently, so
 * showing a new one dismisses the old one. The dismiss listener and dismiss() clear that field
 * only while it still points at themselves. The buttons lead to openSupportContact, which opens an
 * email chooser or falls back to an info dialog with a clipboard copy, and to exitApp, which
 * finishes every activity and then ends the process.
 */
package com.obranix.matkaking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Each instance owns at most one AlertDialog at a time, which it rebuilds on every instance show()
 * call. Coordination between instances happens only through the static activeInstance field.
 */
public class RootDialog {
    private static final String TAG = "RootDialog";

    /**
     * Used for inflating the layout, building dialogs, looking up threats, reading the clipboard
     * service and starting intents. When it is an Activity, the constructor also stores it in
     * activity.
     */
    public final Context context;
    public AlertDialog alertDialog;
    /**
     * Static, so one slot is shared by all instances. show() sets it before building the dialog.
     * Every clearing path first checks activeInstance == this, so an older dialog closing cannot
     * erase a newer instance's entry.
     */
    public static RootDialog activeInstance; // Track active dialog instance
    /**
     * Stays null when the context is not an Activity. In that case isShowing() and dismiss() skip
     * the finishing/destroyed checks, and exitApp skips finishAffinity and relies only on
     * System.exit.
     */
    public Activity activity; // Store activity reference

    public RootDialog(Context context) {
        this.context = context;
        // Try to get activity if context is an Activity
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    /**
     * Static method to show root dialog
     * Starts SecurityThreatActivity, falls back to the dialog on failure
     */
    public static void show(Context context) {
        Log.d(TAG, "=== RootDialog.show() called - Starting SecurityThreatActivity ===");
        try {
            // Start SecurityThreatActivity instead of dialog
            SecurityThreatActivity.start(context);
            Log.d(TAG, "✓✓✓ SecurityThreatActivity started successfully ✓✓✓");
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error starting SecurityThreatActivity: " + e.getMessage() + " ✗✗✗", e);
            // Fallback to dialog if activity fails
            Log.w(TAG, "Falling back to dialog...");
            RootDialog dialog = new RootDialog(context);
            dialog.show();
        }
    }

    public void show() {
        Log.d(TAG, "=== RootDialog.show() called ===");

        // Dismiss any existing dialog first
        if (activeInstance != null && activeInstance != this && activeInstance.isShowing()) {
            Log.d(TAG, "Dismissing existing dialog instance");
            activeInstance.dismiss();
        }

        // Prevent multiple dialogs from showing
        if (alertDialog != null && alertDialog.isShowing()) {
            Log.w(TAG, "Dialog already showing, returning");
            return;
        }

        // Set this as active instance
        activeInstance = this;
        Log.d(TAG, "Setting static instance");

        Log.d(TAG, "Inflating dialog layout: dialog_root.xml");
        // Inflating with a null parent means any layout params on the root element of dialog_root
        // are not applied. The view is handed to the builder as the dialog's whole content.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_root, null);
        Log.d(TAG, "Dialog view inflated successfully");

        Log.d(TAG, "Initializing UI views...");
        // Any of these lookups can return null if the layout lacks the id. Every later use is
        // wrapped in its own null check, so a missing view only skips that section instead of
        // crashing the dialog.
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvProblem = view.findViewById(R.id.tvProblem);
        TextView tvSolution = view.findViewById(R.id.tvSolution);
        View btnExit = view.findViewById(R.id.btnExit);
        View btnContactSupport = view.findViewById(R.id.btnContactSupport);

        Log.d(TAG, "View initialization status:");
        Log.d(TAG, "  - tvTitle: " + (tvTitle != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvProblem: " + (tvProblem != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvSolution: " + (tvSolution != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnExit: " + (btnExit != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnContactSupport: " + (btnContactSupport != null ? "✓ Found" : "✗ NULL"));

        Log.d(TAG, "Getting detected threats from RootDetectionHelper...");
        // The result is used as non-null, since isEmpty is called on it directly, and is read as
        // one threat per line. For example, a two-line string split on "\n" logs a count of 2,
        // while an empty string is logged as 0 and switches every section to its false-positive
        // wording.
        String detectedThreats = RootDetectionHelper.getDetectedThreats(context);
        Log.d(TAG, "Detected threats count: " + (detectedThreats.isEmpty() ? "0 (empty)" : detectedThreats.split("\n").length));
        if (!detectedThreats.isEmpty()) {
            Log.d(TAG, "Detected threats: " + detectedThreats.replace("\n", " | "));
        }

        // Determine threat type for title
        Log.d(TAG, "Determining threat type for dialog title...");
        // The title takes the first match in the order Xposed, Hacking apps, Root, Frida,
        // Debugging, using case-sensitive substring tests. A string that contains both "Root" and
        // "Frida" therefore gets "Root Access Detected". If nothing matches, the generic "Security
        // Threat" default is kept.
        String threatType = "Security Threat";
        if (detectedThreats.contains("Xposed")) {
            threatType = "Xposed Framework Detected";
            Log.d(TAG, "Threat type: Xposed Framework");
        } else if (detectedThreats.contains("Hacking apps")) {
            threatType = "Hacking App Detected";
            Log.d(TAG, "Threat type: Hacking App");
        } else if (detectedThreats.contains("Root")) {
            threatType = "Root Access Detected";
            Log.d(TAG, "Threat type: Root Access");
        } else if (detectedThreats.contains("Frida")) {
            threatType = "Frida Detected";
            Log.d(TAG, "Threat type: Frida");
        } else if (detectedThreats.contains("Debugging")) {
            threatType = "Debugging Enabled";
            Log.d(TAG, "Threat type: Debugging");
        } else {
            Log.d(TAG, "Threat type: Generic Security Threat");
        }

        // Set title
        if (tvTitle != null) {
            String titleText;
            // When no threats were reported, the computed threatType is ignored and a fixed
            // failure title is used instead.
            if (detectedThreats.isEmpty()) {
                titleText = "⚠️ Security Check Failed";
                Log.d(TAG, "Setting title (false positive): " + titleText);
            } else {
                titleText = "⚠️ " + threatType;
                Log.d(TAG, "Setting title (threat detected): " + titleText);
            }
            tvTitle.setText(titleText);
            Log.d(TAG, "Title text set successfully");
        } else {
            Log.w(TAG, "tvTitle is NULL, cannot set title");
        }

        // Set problem description
        Log.d(TAG, "Setting problem description text...");
        if (tvProblem != null) {
            StringBuilder problem = new StringBuilder();

            // The empty-threat branch uses generic text, since there is no list to quote.
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building problem text for false positive case");
                // False positive case
                problem.append("Security check detected a potential threat, but no specific issues were found.\n\n");
                problem.append("POSSIBLE CAUSES:\n");
                problem.append("• Custom ROM or modified system files\n");
                problem.append("• Development/debugging tools enabled\n");
                problem.append("• System modifications detected\n\n");
                problem.append("If you believe this is a false positive, please contact support.\n");
            } else {
                Log.d(TAG, "Building problem text for detected threats case");
                // Actual threats detected
                problem.append("Your device has been detected with the following security threats:\n\n");
                problem.append("DETECTED ISSUES:\n");
                // The raw threat string is inserted as-is, one line per threat, followed by a
                // blank line before the reasons section.
                problem.append(detectedThreats).append("\n");

                problem.append("WHY THIS IS A PROBLEM:\n");
                // The reason bullets are tested independently, so several can appear together.
                // Debugging has no specific bullet here. The two general bullets after them are
                // always appended in this branch.
                if (detectedThreats.contains("Xposed") || detectedThreats.contains("Hacking apps")) {
                    problem.append("• Hacking apps can modify app behavior and steal data\n");
                    Log.d(TAG, "Added hacking apps warning to problem text");
                }
                if (detectedThreats.contains("Root")) {
                    problem.append("• Rooted devices can be compromised by malware\n");
                    Log.d(TAG, "Added root warning to problem text");
                }
                if (detectedThreats.contains("Frida")) {
                    problem.append("• Frida can intercept and modify app communications\n");
                    Log.d(TAG, "Added Frida warning to problem text");
                }
                problem.append("• Your personal and financial data is at risk\n");
                problem.append("• App integrity cannot be guaranteed\n");
            }

            String problemText = problem.toString();
            tvProblem.setText(problemText);
            Log.d(TAG, "Problem text set successfully, length: " + problemText.length() + " characters");
        } else {
            Log.w(TAG, "tvProblem is NULL, cannot set problem text");
        }

        // Set solution
        Log.d(TAG, "Setting solution text...");
        if (tvSolution != null) {
            StringBuilder solution = new StringBuilder();

            // This follows the same empty/non-empty split as the problem text, so both sections
            // always describe the same case.
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building solution text for false positive case");
                // False positive solution
                solution.append("SOLUTION:\n\n");
                solution.append("If this is a false positive, try:\n\n");
                solution.append("STEP 1: Disable Developer Options\n");
                solution.append("• Go to Settings > About Phone\n");
                solution.append("• Tap Build Number 7 times to disable Developer Options\n");
                solution.append("• Or go to Settings > Developer Options and disable all options\n\n");
                solution.append("STEP 2: Restart Device\n");
                solution.append("• Restart your device completely\n");
                solution.append("• This may clear false positive detections\n\n");
                solution.append("STEP 3: Contact Support\n");
                solution.append("• If issue persists, contact app support\n");
                solution.append("• Provide device model and Android version\n");
            } else {
                Log.d(TAG, "Building solution text for detected threats case");
                // Solution for detected threats
                solution.append("SOLUTION:\n\n");

                // Step labels are fixed strings and are not renumbered. With only Root present the
                // steps read 2, 3, 4, and with only Xposed they read 1, 3, 4.
                if (detectedThreats.contains("Xposed") || detectedThreats.contains("Hacking apps")) {
                    solution.append("STEP 1: Uninstall Xposed/Hacking Apps\n");
                    solution.append("• Go to Settings > Apps\n");
                    solution.append("• Find and uninstall: Xposed Installer, VirtualXposed, or any similar apps\n");
                    solution.append("• Also remove: Lucky Patcher, Game Guardian, Frida, or any hacking tools\n\n");
                    Log.d(TAG, "Added Xposed/Hacking apps solution step");
                }

                if (detectedThreats.contains("Root")) {
                    solution.append("STEP 2: Remove Root Access\n");
                    solution.append("• Open your root management app (SuperSU, Magisk, etc.)\n");
                    solution.append("• Use the 'Unroot' or 'Remove Root' option\n");
                    solution.append("• Or flash stock ROM to completely remove root\n\n");
                    Log.d(TAG, "Added Root removal solution step");
                }

                // This block and the next one test opposite conditions on "Debugging", so exactly
                // one STEP 3 block is always appended: disabling debugging when it was reported,
                // or restarting the device otherwise.
                if (detectedThreats.contains("Debugging")) {
                    solution.append("STEP 3: Disable Debugging\n");
                    solution.append("• Go to Settings > Developer Options\n");
                    solution.append("• Disable 'USB Debugging' and all debugging options\n");
                    solution.append("• Or disable Developer Options completely\n\n");
                    Log.d(TAG, "Added Debugging disable solution step");
                }

                if (!detectedThreats.contains("Debugging")) {
                    solution.append("STEP 3: Restart Device\n");
                    solution.append("• After making changes, restart your device\n");
                    solution.append("• This ensures all changes take effect\n\n");
                    Log.d(TAG, "Added Restart device solution step");
                }

                // The reinstall step, the alternatives and the closing notice are appended for
                // every non-empty threat string, whichever checks matched above.
                solution.append("STEP 4: Reinstall App\n");
                solution.append("• Uninstall this app completely\n");
                solution.append("• Restart device again\n");
                solution.append("• Reinstall the app from Play Store\n\n");

                solution.append("ALTERNATIVE:\n");
                solution.append("• Use a different non-rooted device\n");
                solution.append("• Or use an emulator without root/hacking tools\n\n");

                solution.append("⚠️ IMPORTANT: This app requires a secure environment to protect your data.");
            }

            String solutionText = solution.toString();
            tvSolution.setText(solutionText);
            Log.d(TAG, "Solution text set successfully, length: " + solutionText.length() + " characters");
        } else {
            Log.w(TAG, "tvSolution is NULL, cannot set solution text");
        }

        // Create dialog
        Log.d(TAG, "Building AlertDialog...");
        // The dialog is themed and attached through the same context. Any failure when it is shown
        // later is caught by the try block around show().
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Together with setCanceledOnTouchOutside(false) below, this means neither the back key
        // nor a tap outside closes the dialog. Only the buttons' actions or a programmatic
        // dismiss() can.
        builder.setCancelable(false); // Cannot be cancelled with the back button
        Log.d(TAG, "Dialog builder configured: cancelable=false");

        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        Log.d(TAG, "Dialog created, setCanceledOnTouchOutside=false");

        // Transparent window background
        if (alertDialog.getWindow() != null) {
            // A transparent window background lets the inflated layout's own background and shape
            // be the only visible frame.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Log.d(TAG, "Dialog window background set to transparent");
        } else {
            Log.w(TAG, "Dialog window is NULL, cannot set background");
        }

        // Handle dismiss - update static reference
        alertDialog.setOnDismissListener(dialog -> {
            Log.d(TAG, "Dialog dismissed, clearing static instance");
            if (activeInstance == this) {
                activeInstance = null;
                Log.d(TAG, "Static instance cleared");
            }
        });

        // Contact Support button - PROMINENT AND CLICKABLE
        if (btnContactSupport != null) {
            Log.d(TAG, "Setting up Contact Support button click listener");
            // The button is forced visible whatever the layout declares, so the support action is
            // always offered when the view exists.
            btnContactSupport.setVisibility(View.VISIBLE);
            Log.d(TAG, "Contact Support button visibility: " + (btnContactSupport.getVisibility() == View.VISIBLE ? "VISIBLE" : "NOT VISIBLE"));
            btnContactSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "=== Contact Support button clicked ===");
                    openSupportContact();
                }
            });
            Log.d(TAG, "Contact Support button listener set successfully");
            
            // Log button size once laid out
            btnContactSupport.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Contact Support button dimensions - Width: " + btnContactSupport.getWidth() + ", Height: " + btnContactSupport.getHeight());
                }
            });
        } else {
            Log.w(TAG, "btnContactSupport is NULL, cannot set click listener");
        }

        // Exit button - PROMINENT AND CLICKABLE
        if (btnExit != null) {
            Log.d(TAG, "Setting up Exit button click listener");
            // The exit button is made visible for the same reason as the support button,
            // independent of the layout's default visibility.
            btnExit.setVisibility(View.VISIBLE);
            Log.d(TAG, "Exit button visibility: " + (btnExit.getVisibility() == View.VISIBLE ? "VISIBLE" : "NOT VISIBLE"));
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "=== Exit button clicked ===");
                    exitApp();
                }
            });
            Log.d(TAG, "Exit button listener set successfully");
            
            // Log button size once laid out
            btnExit.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Exit button dimensions - Width: " + btnExit.getWidth() + ", Height: " + btnExit.getHeight());
                }
            });
        } else {
            Log.w(TAG, "btnExit is NULL, cannot set click listener");
        }

        // Show dialog
        Log.d(TAG, "Attempting to show dialog...");
        try {
            // The lifecycle check runs only for Activity contexts. Other contexts go straight to
            // show(), and anything that throws there is only logged, leaving the dialog built but
            // not displayed.
            if (context instanceof Activity) {
                Activity act = (Activity) context;
                Log.d(TAG, "Context is Activity: " + act.getClass().getSimpleName());
                Log.d(TAG, "Activity state - isFinishing: " + act.isFinishing() + ", isDestroyed: " + isActivityDestroyed(act));
                
                // When the activity is finishing or destroyed, the dialog is not shown.
                // activeInstance still points at this instance, but its isShowing() will report
                // false, so a later show() will not try to dismiss it.
                if (!act.isFinishing() && !isActivityDestroyed(act)) {
                    alertDialog.show();
                    Log.d(TAG, "✓✓✓ Root dialog shown successfully ✓✓✓");
                } else {
                    Log.e(TAG, "✗✗✗ Cannot show dialog - activity is finishing or destroyed ✗✗✗");
                }
            } else {
                Log.w(TAG, "Context is not an Activity, showing dialog anyway");
                alertDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error showing dialog: " + e.getMessage() + " ✗✗✗", e);
        }
        Log.d(TAG, "=== RootDialog.show() completed ===");
    }

    /**
     * This reports false while the owning activity is finishing or destroyed, even if the
     * underlying AlertDialog still says it is showing. That way callers never act on a dialog
     * whose window is going away.
     */
    public boolean isShowing() {
        if (alertDialog == null) {
            return false;
        }
        if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
            return false;
        }
        return alertDialog.isShowing();
    }

    /**
     * There are four outcomes. With no dialog, nothing changes. With a dead activity, or a dialog
     * that is not showing, both references are dropped without calling dismiss. A successful
     * dismiss clears activeInstance but keeps the alertDialog reference, so a later show() simply
     * rebuilds. On an exception, both references are dropped.
     */
    public void dismiss() {
        Log.d(TAG, "=== dismiss() called ===");
        
        // Safety check - if dialog is null, nothing to dismiss
        if (alertDialog == null) {
            Log.w(TAG, "Dialog is NULL, cannot dismiss");
            return;
        }

        // Check if activity is finishing or destroyed
        if (activity != null && (activity.isFinishing() || isActivityDestroyed(activity))) {
            Log.w(TAG, "Activity is finishing or destroyed, clearing references");
            // Just clear references, don't try to dismiss
            if (activeInstance == this) {
                activeInstance = null;
                Log.d(TAG, "Static instance cleared");
            }
            alertDialog = null;
            Log.d(TAG, "Dialog reference cleared");
            return;
        }

        // If dialog is not showing, just clear references
        if (!alertDialog.isShowing()) {
            Log.d(TAG, "Dialog is not showing, clearing references");
            if (activeInstance == this) {
                activeInstance = null;
            }
            alertDialog = null;
            return;
        }

        // Try to dismiss
        try {
            Log.d(TAG, "Dismissing dialog...");
            alertDialog.dismiss();
            // Clear static reference after dismiss
            if (activeInstance == this) {
                activeInstance = null;
                Log.d(TAG, "Static instance cleared");
            }
            Log.d(TAG, "✓✓✓ Root dialog dismissed successfully ✓✓✓");
        } catch (IllegalArgumentException | IllegalStateException e) {
            // Dialog not attached - just clear the reference
            Log.w(TAG, "Dialog already dismissed: " + e.getMessage());
            // Clear static reference even if exception occurs
            if (activeInstance == this) {
                activeInstance = null;
            }
            alertDialog = null;
        } catch (Exception e) {
            // Any other exception - still clear references
            Log.e(TAG, "✗✗✗ Error dismissing dialog: " + e.getMessage() + " ✗✗✗", e);
            // Clear static reference even if exception occurs
            if (activeInstance == this) {
                activeInstance = null;
            }
            alertDialog = null;
        }
        Log.d(TAG, "=== dismiss() completed ===");
    }

    /**
     * The text is copied as plain text with the label "Support Info". Failures, such as a missing
     * clipboard service, are only logged, and the success toast is shown only after the clip is
     * set.
     */
    private void copyInfoToClipboard(String supportInfo, DialogInterface dialog, int which) {
        Log.d(TAG, "Copy Info button clicked");
        try {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) 
                    context.getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Support Info", supportInfo);
            clipboard.setPrimaryClip(clip);
            Log.d(TAG, "Support info copied to clipboard");
            Toast.makeText(context, "Support information copied to clipboard", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(TAG, "Error copying to clipboard: " + e.getMessage(), e);
        }
    }

    /**
     * This queries the threats again instead of reusing the text built by show(), so the report
     * reflects detection results at the moment of the click. Any exception while building or
     * launching falls through to a generic toast.
     */
    private void openSupportContact() {
        Log.d(TAG, "=== openSupportContact() called ===");
        try {
            Log.d(TAG, "Getting detected threats for support message...");
            String detectedThreats = RootDetectionHelper.getDetectedThreats(context);
            // This combines the model and release string, e.g. "ModelX (13)". The SDK level is
            // added separately as its own line, so a report for SDK 33 reads "Android Version:
            // 33".
            String deviceInfo = Build.MODEL + " (" + Build.VERSION.RELEASE + ")";
            Log.d(TAG, "Device info: " + deviceInfo);
            int androidVersion = Build.VERSION.SDK_INT;
            Log.d(TAG, "Android SDK: " + androidVersion);

            StringBuilder supportMessage = new StringBuilder();
            supportMessage.append("Security Issue Report\n\n");
            supportMessage.append("Device: ").append(deviceInfo).append("\n");
            supportMessage.append("Android Version: ").append(androidVersion).append("\n");
            supportMessage.append("\n");

            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building support message for false positive case");
                supportMessage.append("Issue: False positive detected - Security check failed but no specific threats found.\n\n");
                supportMessage.append("Please help resolve this issue.");
            } else {
                Log.d(TAG, "Building support message for detected threats case");
                supportMessage.append("Detected Threats:\n");
                supportMessage.append(detectedThreats).append("\n");
                supportMessage.append("I need help resolving these security issues.");
            }

            String message = supportMessage.toString();
            Log.d(TAG, "Support message created, length: " + message.length() + " characters");

            Log.d(TAG, "Creating email intent...");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type narrows the chooser to apps that handle email. No recipient
            // is set, so the user must supply the address in the mail app.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Security Issue - App Support Request");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            Log.d(TAG, "Email intent configured");

            // A null result means no installed activity matches the intent. Starting the chooser
            // anyway would give the user nothing to pick, so the text is shown in a second dialog
            // instead.
            if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
                Log.d(TAG, "Email app found, opening email chooser");
                context.startActivity(Intent.createChooser(emailIntent, "Contact Support via Email"));
                Log.d(TAG, "Email chooser opened successfully");
            } else {
                Log.w(TAG, "No email app found, showing fallback dialog");
                // Fallback: Show support information in a dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Contact Support");
                builder.setMessage("Please contact support with the following information:\n\n" + message);
                builder.setPositiveButton("OK", null);
                // The listener captures message, which is assigned once and never changed, so the
                // copied text matches exactly what the fallback dialog displays.
                builder.setNeutralButton("Copy Info", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        copyInfoToClipboard(message, dialog, which);
                    }
                });
                builder.show();
                Log.d(TAG, "Fallback dialog shown");
            }
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error opening support contact: " + e.getMessage() + " ✗✗✗", e);
            Toast.makeText(context, "Please contact support for assistance", Toast.LENGTH_LONG).show();
        }
        Log.d(TAG, "=== openSupportContact() completed ===");
    }

    private void exitApp() {
        Log.d(TAG, "=== exitApp() called ===");
        Activity act = activity;
        
        try {
            // Try to close current activity first
            if (act != null) {
                Log.d(TAG, "Activity found: " + act.getClass().getSimpleName());
                Log.d(TAG, "Calling finishAffinity() to close all activities...");
                // finishAffinity closes this activity and the ones below it in the same task that
                // share its affinity, so no earlier screen reappears once the process goes.
                act.finishAffinity(); // Close all activities in the app
                Log.d(TAG, "finishAffinity() called successfully");
            } else {
                Log.w(TAG, "Activity is NULL, cannot call finishAffinity()");
            }
            
            // Force exit the app using System.exit()
            Log.d(TAG, "Calling System.exit(0) to force exit...");
            // System.exit does not return on success, so the log after it and the completion log
            // at the end of the method run only when an exception was thrown before this point.
            System.exit(0);
            Log.d(TAG, "System.exit(0) called");
        } catch (Exception e) {
            Log.e(TAG, "✗✗✗ Error exiting app: " + e.getMessage() + " ✗✗✗", e);
            
            // Fallback: try to finish activity
            if (act != null) {
                Log.d(TAG, "Fallback: calling activity.finish()");
                // This is reached only if finishAffinity or System.exit threw. In that case the
                // method finishes just the current activity and leaves the process running.
                act.finish();
            }
        }
        Log.d(TAG, "=== exitApp() completed ===");
    }

    /**
     * A null activity counts as destroyed, so callers treat a missing activity the same as a dead
     * one. Activity.isDestroyed requires API level 17 or later.
     */
    private boolean isActivityDestroyed(Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isDestroyed();
    }
}
