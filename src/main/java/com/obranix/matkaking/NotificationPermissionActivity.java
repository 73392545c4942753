/*
 * Gates entry to the app behind the POST_NOTIFICATIONS runtime permission on API 33 and above.
 * Once past it, the user goes to HomeActivity when AuthManager reports a logged-in, valid session,
 * and to LoginActivity otherwise. onCreate skips the screen entirely when the permission is
 * already held or the platform predates it; otherwise it pulses the enable card and waits for a
 * tap, which triggers the system request. A grant arrives through onRequestPermissionsResult or,
 * after a trip to system settings, through the recheck in onResume. Every path ends in
 * proceedToMainActivity, whose isProceeding flag lets only the first call navigate.
 */
package com.obranix.matkaking;

import androidx.annotation.NonNull;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

@SuppressWarnings("deprecation")
public class NotificationPermissionActivity extends AppCompatActivity {

    private static final String TAG = "NotificationPermission";
    /**
     * Request code echoed back to onRequestPermissionsResult; results carrying any other code are
     * ignored there.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1001;
    /**
     * Only ever set to true, right before the activity finishes. It stops the delayed post,
     * onResume and a repeated tap from each starting another activity.
     */
    private boolean isProceeding = false;

    private CardView btnEnable;
    private TextView btnEnableText;

    @Override
    public void attachBaseContext(Context newBase) {
        // Applies LocaleHelper's context before any resources are read, so every getString in this
        // screen resolves through it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);

        btnEnable = findViewById(R.id.btn_enable);
        btnEnableText = findViewById(R.id.btn_enable_text);

        // Check if already granted
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                Log.d(TAG, "Notification permission already granted, proceeding...");
                proceedToMainActivity();
                // Returning here skips the animation and click wiring, since the next activity has
                // already been started and finish() requested.
                return;
            }
        } else {
            // Below API 33 notifications need no runtime grant, so this screen is never shown
            // there.
            Log.d(TAG, "Android version < 13, permission not needed, proceeding...");
            proceedToMainActivity();
            return;
        }

        // Only reached on API 33+ with the permission not yet granted.
        setupAnimations();

        btnEnable.setOnClickListener(v -> onEnableClicked());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Prevent duplicate navigation calls
        if (isProceeding) {
            return;
        }

        // Re-check permission if user went to settings
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // Runs on every return to the screen, including after the permission dialog closes. A
            // grant can therefore reach proceedToMainActivity from here and from the delayed post
            // in onRequestPermissionsResult; the isProceeding flag keeps only one.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.POST_NOTIFICATIONS)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED) {

                Log.d(TAG, "Permission granted from settings, proceeding...");
                proceedToMainActivity();
            }
        }
    }

    private void setupAnimations() {
        // Scales from 100% to 105% around the view's centre, using pivots at 0.5 of its own width
        // and height.
        ScaleAnimation zoomAnimation = new ScaleAnimation(
                1.0f, 1.05f,
                1.0f, 1.05f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // With REVERSE and INFINITE, each 1500 ms grow is followed by a 1500 ms shrink, giving a 3
        // s pulse that never stops on its own.
        zoomAnimation.setDuration(1500);
        zoomAnimation.setRepeatMode(Animation.REVERSE);
        zoomAnimation.setRepeatCount(Animation.INFINITE);
        btnEnable.startAnimation(zoomAnimation);

        // The fade-in animates the view's alpha, so it runs alongside the pulse instead of
        // replacing it.
        btnEnable.setAlpha(0f);
        // Starts fully transparent and reaches full opacity after 500 ms.
        btnEnable.animate().alpha(1f).setDuration(500).start();
    }

    private void onEnableClicked() {
        requestNotificationPermission();
    }

    private void requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that, a tap simply
        // moves on.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Requesting notification permission...");
            // Asynchronous: the answer comes back in onRequestPermissionsResult tagged with
            // REQUEST_NOTIFICATION_PERMISSION.
            androidx.core.app.ActivityCompat.requestPermissions(
                    this,
                    new String[]{android.Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_NOTIFICATION_PERMISSION
            );
        } else {
            proceedToMainActivity();
        }
    }

    private void proceedToMainActivity() {
        // Prevent duplicate calls
        if (isProceeding) {
            Log.d(TAG, "Already proceeding, skipping duplicate call");
            return;
        }

        // Set before startActivity, so any call arriving while the transition runs is dropped.
        isProceeding = true;
        Log.d(TAG, "Proceeding to main activity...");

        AuthManager authManager = AuthManager.getInstance(this);
        Intent intent;
        // Both checks must pass for HomeActivity; a logged-in user whose session fails
        // isSessionValid is sent to LoginActivity.
        if (authManager.isLoggedIn() && authManager.isSessionValid()) {
            intent = new Intent(NotificationPermissionActivity.this, HomeActivity.class);
        } else {
            intent = new Intent(NotificationPermissionActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // Finishing removes this screen, so pressing back from the next activity does not return
        // here.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "✓ Notification permission granted!");

                if (btnEnableText != null) {
                    btnEnableText.setText(getString(R.string.permission_granted));
                }

                // Small delay before proceeding for better UX
                btnEnable.postDelayed(() -> {
                    proceedToMainActivity();
                }, 1000);

            } else {
                // The click listener stays wired, so another tap re-issues the request. If the
                // system no longer shows the dialog, granting in settings is picked up by onResume
                // instead.
                Log.w(TAG, "✗ Notification permission denied - Permission is required!");

                // Permission denied - ask the user to tap again
                if (btnEnableText != null) {
                    btnEnableText.setText(getString(R.string.permission_required_tap_again));
                }
                Toast.makeText(this, getString(R.string.notification_permission_required_toast), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Because super is never called, back never closes this screen.
     */
    @Override
    public void onBackPressed() {
        // Block back navigation - user MUST grant permission
        Toast.makeText(this, getString(R.string.notification_permission_required_short), Toast.LENGTH_SHORT).show();
        // Don't call super.onBackPressed()
    }
}
