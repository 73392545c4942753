package com.obranix.matkaking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen that stops on a rooted device, an active VPN or no connection. SplashActivity and
 * SecurityThreatActivity are exempt by simple class name, so renaming either one changes this
 * behaviour.
 */
public class BaseActivity extends AppCompatActivity {

    private static final String TAG = "BaseActivity";

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    /**
     * Show Rooted Dialog.
     * Called when root or hacking apps are detected.
     */
    private void showRootDialog() {
        RootDialog.show(this);
    }

    /**
     * Show VPN Dialog.
     * Called when VPN is detected.
     * The user can only retry or exit the app.
     */
    private void showVpnDialog() {
        VpnDialog.show(this, new VpnDialog.RetryListener() {
            @Override
            public void onRetry() {
                // Check VPN again
                if (!VpnDetectionHelper.isVpnActive(BaseActivity.this)) {
                    // VPN is off, restart the activity to recheck
                    recreate();
                } else {
                    // VPN is still on, exit app
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String activityName = getClass().getSimpleName();
        
        // Skip check for SplashActivity and SecurityThreatActivity to avoid redirect loop
        if (!"SplashActivity".equals(activityName) && !"SecurityThreatActivity".equals(activityName)) {
            // Check for root
            if (RootDetectionHelper.isDeviceRooted(this)) {
                Log.e(TAG, "✗✗✗ SECURITY THREAT DETECTED (Root/Hacking Apps) - Blocking activity: " + activityName + " ✗✗✗");
                // Checks run in order (root, VPN, connectivity), and only the first failure shows
                // a dialog. Root hands over to SecurityThreatActivity and finishes this screen;
                // the VPN and connection dialogs keep the screen open underneath.
                runOnUiThread(this::showRootDialog);
                finish();
                return;
            }

            // Check for VPN/Proxy
            if (VpnDetectionHelper.isVpnActive(this)) {
                Log.e(TAG, "✗✗✗ VPN DETECTED - Blocking activity: " + activityName + " ✗✗✗");
                runOnUiThread(this::showVpnDialog);
                return;
            }

            // Check for internet connectivity
            if (!NetworkConnectivityHelper.isConnected(this)) {
                Log.e(TAG, "✗✗✗ NO INTERNET - Blocking activity: " + activityName + " ✗✗✗");
                // Retry recreates the activity if the connection is back and finishes it
                // otherwise.
                NoInternetDialog.show(this, new NoInternetDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        // Check connectivity again
                        if (NetworkConnectivityHelper.isConnected(BaseActivity.this)) {
                            // Internet is back, restart the activity to recheck
                            recreate();
                        } else {
                            // Still no internet, exit app
                            finish();
                        }
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume repeats the root and VPN checks but not the connectivity check. A root failure
        // finishes the activity; the VPN dialog keeps it open underneath.
        String activityName = getClass().getSimpleName();
        
        // Skip check for SplashActivity and SecurityThreatActivity to avoid redirect loop
        if (!"SplashActivity".equals(activityName) && !"SecurityThreatActivity".equals(activityName)) {
            // Check for root again when activity resumes (security threat detection)
            if (RootDetectionHelper.isDeviceRooted(this)) {
                Log.e(TAG, "✗✗✗ SECURITY THREAT DETECTED (Root/Hacking Apps) in onResume - Blocking activity: " + activityName + " ✗✗✗");
                RootDialog.show(this);
                finish();
                return;
            }

            // Check for VPN again when activity resumes
            if (VpnDetectionHelper.isVpnActive(this)) {
                Log.e(TAG, "✗✗✗ VPN DETECTED in onResume - Blocking activity: " + activityName + " ✗✗✗");
                VpnDialog.show(this, new VpnDialog.RetryListener() {
                    @Override
                    public void onRetry() {
                        if (!VpnDetectionHelper.isVpnActive(BaseActivity.this)) {
                            recreate();
                        } else {
                            finish();
                        }
                    }
                });
                return;
            }
        }
    }
}
