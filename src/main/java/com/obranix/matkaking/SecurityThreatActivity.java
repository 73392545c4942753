/*
 * Shows a full-screen notice when the environment checks fail. It reads the detected-threat text
 * from RootDetectionHelper, picks a title, and builds problem and solution text from keywords
 * found in that text. It also offers a contact-support button and an exit button. onCreate runs
 * initViews before setupContent and setupButtonListeners, because both use only the views
 * initViews found and skip any that are null. An empty threat string gets its own generic wording
 * in the title, the texts and the support report. Back navigation and the exit button both end the
 * app, and start launches the screen as the only activity in a fresh task.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Security Threat Activity
 * Shows when security threats are detected (root, Frida, Xposed, etc.)
 * Provides solution steps and lets the user contact support or exit
 */
public class SecurityThreatActivity extends AppCompatActivity {
    private static final String TAG = "SecurityThreatActivity";
    
    private TextView tvTitle, tvProblem, tvSolution;
    private View btnContactSupport, btnExit;
    
    @Override
    public void attachBaseContext(Context newBase) {
        // Passes the base context through LocaleHelper.setLocale and attaches the result instead,
        // so resources resolve through the context that call returns.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "=== SecurityThreatActivity.onCreate() ===");
        
        // Must run before initViews, because findViewById searches this layout and returns null
        // for any id the layout lacks.
        setContentView(R.layout.activity_security_threat);
        
        initViews();
        setupContent();
        setupButtonListeners();
        
        Log.d(TAG, "=== SecurityThreatActivity.onCreate() completed ===");
    }
    
    private void initViews() {
        Log.d(TAG, "Initializing views...");
        // Missing views are left null rather than failing here; every later use checks for null
        // first.
        tvTitle = findViewById(R.id.tvTitle);
        tvProblem = findViewById(R.id.tvProblem);
        tvSolution = findViewById(R.id.tvSolution);
        btnContactSupport = findViewById(R.id.btnContactSupport);
        btnExit = findViewById(R.id.btnExit);
        
        Log.d(TAG, "View initialization status:");
        Log.d(TAG, "  - tvTitle: " + (tvTitle != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvProblem: " + (tvProblem != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - tvSolution: " + (tvSolution != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnExit: " + (btnExit != null ? "✓ Found" : "✗ NULL"));
        Log.d(TAG, "  - btnContactSupport: " + (btnContactSupport != null ? "✓ Found" : "✗ NULL"));
    }
    
    private void setupContent() {
        Log.d(TAG, "Setting up content...");
        
        // Get detected threats
        String detectedThreats = RootDetectionHelper.getDetectedThreats(this);
        // split counts one entry per line, so "A\nB" gives 2. The empty case is reported
        // separately because "".split("\n") has length 1, not 0.
        Log.d(TAG, "Detected threats count: " + (detectedThreats.isEmpty() ? "0 (empty)" : detectedThreats.split("\n").length));
        if (!detectedThreats.isEmpty()) {
            Log.d(TAG, "Detected threats: " + detectedThreats.replace("\n", " | "));
        }
        
        // Determine threat type and set title
        String title;
        // Kept when none of the keywords below matches a non-empty threat list.
        String threatType = "Security Threat";
        
        // Only the first matching keyword in this chain sets the title, so a list that mentions
        // both "Root" and "Debugging" is titled as root access.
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
        
        // Set title based on whether threats were actually detected
        if (tvTitle != null) {
            // An empty list gets the generic title whatever threatType holds.
            if (detectedThreats.isEmpty()) {
                // False positive case - no specific threats reported
                title = "⚠️ Security Check Failed";
                Log.d(TAG, "Setting title (false positive): " + title);
            } else {
                // Real threats detected
                title = "⚠️ " + threatType;
                Log.d(TAG, "Setting title (threat detected): " + title);
            }
            tvTitle.setText(title);
            Log.d(TAG, "Title text set successfully");
        }
        
        // Set problem description
        if (tvProblem != null) {
            StringBuilder problemText = new StringBuilder();
            
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building problem text for false positive case");
                // False positive case - no specific threats reported
                problemText.append("Security check detected a potential threat, but no specific issues were found.\n\n");
                problemText.append("POSSIBLE CAUSES:\n");
                problemText.append("• Custom ROM or modified system files\n");
                problemText.append("• Development/debugging tools enabled\n");
                problemText.append("• System modifications detected\n\n");
                problemText.append("If you believe this is a false positive, please contact support.\n");
            } else {
                Log.d(TAG, "Building problem text for detected threats case");
                problemText.append("Your device has been detected with the following security threats:\n\n");
                problemText.append("DETECTED ISSUES:\n");
                // The helper's lines are inserted unchanged, one threat per line.
                problemText.append(detectedThreats);
                problemText.append("\n");
                problemText.append("WHY THIS IS A PROBLEM:\n");
                
                // Unlike the title chain, these checks are independent, so a list with several
                // keywords gets one bullet for each.
                if (detectedThreats.contains("Xposed") || detectedThreats.contains("Hacking apps")) {
                    problemText.append("• Hacking apps can modify app behavior and steal data\n");
                    Log.d(TAG, "Added hacking apps warning to problem text");
                }
                if (detectedThreats.contains("Root")) {
                    problemText.append("• Rooted devices can be compromised by malware\n");
                    Log.d(TAG, "Added root warning to problem text");
                }
                if (detectedThreats.contains("Frida")) {
                    problemText.append("• Frida can intercept and modify app communications\n");
                    Log.d(TAG, "Added Frida warning to problem text");
                }
                
                // These two bullets are added for any non-empty list, whatever keywords it
                // contains.
                problemText.append("• Your personal and financial data is at risk\n");
                problemText.append("• App integrity cannot be guaranteed\n");
            }
            
            String finalProblemText = problemText.toString();
            tvProblem.setText(finalProblemText);
            Log.d(TAG, "Problem text set successfully, length: " + finalProblemText.length() + " characters");
        }
        
        // Set solution
        if (tvSolution != null) {
            StringBuilder solutionText = new StringBuilder();
            
            if (detectedThreats.isEmpty()) {
                Log.d(TAG, "Building solution text for false positive case");
                // False positive case - no specific threats reported
                solutionText.append("SOLUTION:\n\n");
                solutionText.append("If this is a false positive, try:\n\n");
                solutionText.append("STEP 1: Disable Developer Options\n");
                solutionText.append("• Go to Settings > About Phone\n");
                solutionText.append("• Tap Build Number 7 times to disable Developer Options\n");
                solutionText.append("• Or go to Settings > Developer Options and disable all options\n\n");
                solutionText.append("STEP 2: Restart Device\n");
                solutionText.append("• Restart your device completely\n");
                solutionText.append("• This may clear false positive detections\n\n");
                solutionText.append("STEP 3: Contact Support\n");
                solutionText.append("• If issue persists, contact app support\n");
                solutionText.append("• Provide device model and Android version\n");
            } else {
                Log.d(TAG, "Building solution text for detected threats case");
                solutionText.append("SOLUTION:\n\n");
                
                // Each step block tests its own keyword, so only matching steps appear, and each
                // keeps its fixed number whether or not the earlier steps were added.
                if (detectedThreats.contains("Xposed") || detectedThreats.contains("Hacking apps")) {
                    solutionText.append("STEP 1: Uninstall Xposed/Hacking Apps\n");
                    solutionText.append("• Go to Settings > Apps\n");
                    solutionText.append("• Find and uninstall: Xposed Installer, VirtualXposed, or any similar apps\n");
                    solutionText.append("• Also remove: Lucky Patcher, Game Guardian, Frida, or any hacking tools\n\n");
                    Log.d(TAG, "Added Xposed/Hacking apps solution step");
                }
                
                if (detectedThreats.contains("Root")) {
                    solutionText.append("STEP 2: Remove Root Access\n");
                    solutionText.append("• Open your root management app (SuperSU, Magisk, etc.)\n");
                    solutionText.append("• Use the 'Unroot' or 'Remove Root' option\n");
                    solutionText.append("• Or flash stock ROM to completely remove root\n\n");
                    Log.d(TAG, "Added Root removal solution step");
                }
                
                // Exactly one STEP 3 is added: this debugging step when "Debugging" is present,
                // and otherwise the restart step below.
                if (detectedThreats.contains("Debugging")) {
                    solutionText.append("STEP 3: Disable Debugging\n");
                    solutionText.append("• Go to Settings > Developer Options\n");
                    solutionText.append("• Disable 'USB Debugging' and all debugging options\n");
                    solutionText.append("• Or disable Developer Options completely\n\n");
                    Log.d(TAG, "Added Debugging disable solution step");
                }
                
                if (!detectedThreats.contains("Debugging")) {
                    solutionText.append("STEP 3: Restart Device\n");
                    solutionText.append("• After making changes, restart your device\n");
                    solutionText.append("• This ensures all changes take effect\n\n");
                    Log.d(TAG, "Added Restart device solution step");
                }
                
                // The reinstall step, the alternative and the closing note are added for every
                // non-empty list.
                solutionText.append("STEP 4: Reinstall App\n");
                solutionText.append("• Uninstall this app completely\n");
                solutionText.append("• Restart device again\n");
                solutionText.append("• Reinstall the app from Play Store\n\n");
                
                solutionText.append("ALTERNATIVE:\n");
                solutionText.append("• Use a different non-rooted device\n");
                solutionText.append("• Or use an emulator without root/hacking tools\n\n");
                
                solutionText.append("⚠️ IMPORTANT: This app requires a secure environment to protect your data.");
            }
            
            String finalSolutionText = solutionText.toString();
            tvSolution.setText(finalSolutionText);
            Log.d(TAG, "Solution text set successfully, length: " + finalSolutionText.length() + " characters");
        }
    }
    
    private void setupButtonListeners() {
        Log.d(TAG, "Setting up button listeners...");
        
        if (btnContactSupport != null) {
            Log.d(TAG, "Setting up Contact Support button click listener");
            // Made visible here so the button shows even if the layout starts it hidden.
            btnContactSupport.setVisibility(View.VISIBLE);
            btnContactSupport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "=== Contact Support button clicked ===");
                    openSupportContact();
                }
            });
            Log.d(TAG, "Contact Support button listener set successfully");
        } else {
            Log.w(TAG, "btnContactSupport is NULL, cannot set click listener");
        }
        
        if (btnExit != null) {
            Log.d(TAG, "Setting up Exit button click listener");
            btnExit.setVisibility(View.VISIBLE);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "=== Exit button clicked ===");
                    exitApp();
                }
            });
            Log.d(TAG, "Exit button listener set successfully");
        } else {
            Log.w(TAG, "btnExit is NULL, cannot set click listener");
        }
    }
    
    /**
     * Open support contact (email, or a dialog with the report as fallback)
     */
    private void openSupportContact() {
        Log.d(TAG, "=== openSupportContact() called ===");
        try {
            // Reads the threats again when the button is clicked instead of reusing the text built
            // in setupContent, so the report reflects what the helper returns at that moment.
            String threats = RootDetectionHelper.getDetectedThreats(this);
            String deviceInfo = Build.MODEL + " (" + Build.VERSION.RELEASE + ")";
            Log.d(TAG, "Device info: " + deviceInfo);
            
            StringBuilder emailBody = new StringBuilder();
            emailBody.append("Security Issue Report\n\n");
            emailBody.append("Device: ").append(deviceInfo).append("\n");
            emailBody.append("Android Version: ").append(Build.VERSION.SDK_INT).append("\n\n");
            
            if (threats.isEmpty()) {
                emailBody.append("Issue: False positive detected - Security check failed but no specific threats found.\n\n");
                emailBody.append("Please help resolve this issue.");
            } else {
                emailBody.append("Detected Threats:\n");
                emailBody.append(threats).append("\n");
                emailBody.append("I need help resolving these security issues.");
            }
            
            // Try to open email
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type asks for apps that handle email messages, so the chooser
            // lists mail clients.
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Security Issue - App Support Request");
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody.toString());
            
            // resolveActivity returns null when no installed app handles the intent; the dialog
            // then shows the same report text, and the user can copy it.
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(emailIntent, "Contact Support via Email"));
            } else {
                // Fallback: Show dialog with support info
                new android.app.AlertDialog.Builder(this)
                    .setTitle("Contact Support")
                    .setMessage("Please contact support with the following information:\n\n" + 
                               emailBody.toString())
                    .setPositiveButton("OK", null)
                    .setNeutralButton("Copy Info", (dialog, which) -> {
                        // The lambda reads emailBody when the button is tapped, so the copied text
                        // matches the text shown in the dialog.
                        android.content.ClipboardManager clipboard = 
                            (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        android.content.ClipData clip = 
                            android.content.ClipData.newPlainText("Support Info", emailBody.toString());
                        clipboard.setPrimaryClip(clip);
                        android.widget.Toast.makeText(this, "Support information copied to clipboard", 
                                                     android.widget.Toast.LENGTH_SHORT).show();
                    })
                    .show();
            }
        } catch (Exception e) {
            // Any failure while building or launching the report falls back to a plain long toast.
            Log.e(TAG, "Error opening support contact: " + e.getMessage(), e);
            android.widget.Toast.makeText(this, "Please contact support for assistance", 
                                        android.widget.Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Exit app completely
     */
    private void exitApp() {
        Log.d(TAG, "=== exitApp() called ===");
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, and System.exit then ends the process. If either call throws, only this
        // activity is finished.
        try {
            // Finish all activities
            finishAffinity();
            
            // Exit process
            System.exit(0);
        } catch (Exception e) {
            Log.e(TAG, "Error exiting app: " + e.getMessage(), e);
            // Fallback: just finish
            finish();
        }
    }
    
    
    /**
     * Prevent back navigation - user must exit app
     */
    @Override
    public void onBackPressed() {
        // super is not called, so the default back behaviour never runs and pressing back always
        // ends the app.
        Log.d(TAG, "Back button pressed - preventing navigation");
        // Exit app instead of going back
        exitApp();
    }
    
    /**
     * Helper method to start this activity
     */
    public static void start(Context context) {
        Log.d(TAG, "Starting SecurityThreatActivity...");
        Intent intent = new Intent(context, SecurityThreatActivity.class);
        // NEW_TASK lets start be called from a non-activity context, and CLEAR_TASK removes the
        // task's existing activities, so this screen is left as the only one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Log.d(TAG, "SecurityThreatActivity started");
    }
}
