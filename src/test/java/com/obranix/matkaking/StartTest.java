/*
 * Tests SplashActivity's start checks (configuration fetch, root, VPN and connection) and the
 * screens it hands over to, each against a fresh StandInServer. Each test arranges device state
 * before building the activity, then follows or inspects what the activity shows. It sets this
 * state through Robolectric shadows (installed packages, network capabilities, active network,
 * granted permissions) or through the matkaking.host property. The VPN and connection checks also
 * run on LoginActivity, where Retry must recreate the screen under the dialog; retryReopens holds
 * the asserts those tests share.
 */
package com.obranix.matkaking;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.security.Permission;
import java.time.Duration;

/** The start: SplashActivity, its checks and the hand-over to the first screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * This rule supplies the host the splash fetches its config from. Some tests redirect
     * matkaking.host themselves, and the rule clears the property afterwards.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newInstallGoesThroughNotificationPermissionToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        NotificationPermissionActivity permission = Screens.next(NotificationPermissionActivity.class);
        // StandInServer's config sets every game toggle, single included, to "1". This value
        // therefore shows that the config reached AppConfig before the hand-over.
        assertEquals("1", AppConfig.getInstance(app).getSingle());

        Screens.click(permission, R.id.btn_enable);
        // The Enable click must ask for POST_NOTIFICATIONS through the activity.
        assertEquals(POST_NOTIFICATIONS, shadowOf(permission).getLastRequestedPermission().requestedPermissions[0]);
        // The request also queues the system's prompt as a started activity; clearing it lets
        // Screens.next below find LoginActivity.
        shadowOf(app).clearNextStartedActivities(); // the system's permission prompt
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        permission.onRequestPermissionsResult(1001, new String[]{POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // One second of main-looper time lets any delayed posts from the result handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Screens.next(LoginActivity.class);
    }

    @Test
    public void signedInUserGoesHome() {
        // The server issues this session token for the seeded user, and it is saved before the
        // splash starts, so the start counts as signed in.
        AuthManager.getInstance(app).saveSession(standIn.server().signIn("9876543210"), "1", "9876543210");
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Even with the permission already granted, the permission screen is started first and
        // HomeActivity follows, in that order.
        Screens.next(NotificationPermissionActivity.class);
        Screens.next(HomeActivity.class);
    }

    @Test
    public void configErrorIsShownAndRetryGoesOn() {
        // Nothing is expected to listen on loopback port 9, so the config request fails and the
        // splash shows its error dialog.
        System.setProperty("matkaking.host", "http://127.0.0.1:9");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The failure arrives asynchronously, so the test waits for the dialog to appear.
        StandInRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.splash_error_title), shadowOf(error).getTitle().toString());

        // Pointing the property back at the server before Retry is what lets the second attempt
        // succeed.
        System.setProperty("matkaking.host", standIn.server().getHostRoot());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.next(NotificationPermissionActivity.class);
    }

    @Test
    public void rootThreatOpensSecurityThreatScreen() {
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        // The app counts an installed package with this name as root, as the problem text below
        // shows.
        shadowOf(app.getPackageManager()).installPackage(magisk);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SecurityThreatActivity threat = Screens.next(SecurityThreatActivity.class);
        // The splash finishes itself when it opens the threat screen.
        assertTrue(splash.isFinishing());
        assertEquals("⚠️ Root Access Detected", text(threat, R.id.tvTitle));
        assertTrue(text(threat, R.id.tvProblem).contains("Root: com.topjohnwu.magisk"));
        assertTrue(text(threat, R.id.tvSolution).contains("STEP 2: Remove Root Access"));

        // No mail app on the device: Contact Support shows the report to copy
        Screens.click(threat, R.id.btnContactSupport);
        AlertDialog support = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Contact Support", shadowOf(support).getTitle().toString());
        assertTrue(shadowOf(support).getMessage().toString().contains("Root: com.topjohnwu.magisk"));

        // Exit closes the app and ends the process (stopped here before it ends the test run)
        int[] exitStatus = {-1};
        // The previous manager is kept so that the finally block can restore it for the rest of
        // the run.
        java.lang.SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new java.lang.SecurityManager() {
            // Every other permission check passes, so only exits are intercepted.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Recording the status and throwing stops System.exit from ending the JVM that
                // runs the tests.
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            Screens.click(threat, R.id.btnExit);
        } finally {
            // The previous manager is restored even if the click throws.
            System.setSecurityManager(previous);
        }
        // The value stays -1 if no exit was attempted; 0 shows that a normal exit was requested.
        assertEquals(0, exitStatus[0]);
        assertTrue(threat.isFinishing());
    }

    @Test
    public void vpnHoldsStartUntilItIsOff() {
        ConnectivityManager cm = vpnOn();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // This runs pending main-looper work so that the dialog is shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("VPN Detected", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());

        // Retry with the VPN still on must leave the dialog up.
        dialog.findViewById(R.id.btnRetry).performClick();
        assertTrue(dialog.isShowing());
        // Empty capabilities carry no VPN transport, so the next Retry passes.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        dialog.findViewById(R.id.btnRetry).performClick();
        assertFalse(dialog.isShowing());
        Screens.next(NotificationPermissionActivity.class);
    }

    @Test
    public void vpnKeepsScreenUnderDialogAndRetryReopensIt() {
        ConnectivityManager cm = vpnOn();

        // The check also runs on LoginActivity, which stays open under the dialog instead of
        // finishing.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("VPN Detected", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(login.get().isFinishing());

        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        retryReopens(login, dialog);
    }

    @Test
    public void noConnectionKeepsScreenUnderDialogAndRetryReopensIt() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The connected network info is kept so it can be restored later.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Making a disconnected Wi-Fi network the active one makes the connection check fail.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Internet Connection", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertFalse(login.get().isFinishing());

        dialog.findViewById(R.id.btnRetry).performClick();
        assertTrue(dialog.isShowing());
        shadowOf(cm).setActiveNetworkInfo(connected);
        retryReopens(login, dialog);
    }

    /** Puts the active network on a VPN transport. */
    private ConnectivityManager vpnOn() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        // The transport is added to otherwise empty capabilities. Setting them on the active
        // network is what the app then reads.
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        return cm;
    }

    /** Retry with the check passing closes the dialog and recreates the screen under it. */
    private static void retryReopens(ActivityController<LoginActivity> login, Dialog dialog) {
        // The current instance is kept so it can be compared after Retry recreates the activity.
        LoginActivity before = login.get();
        dialog.findViewById(R.id.btnRetry).performClick();
        // The looper is idled so that any work the retry posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(before.isDestroyed());
        // A new instance under the same controller means the screen was recreated, not merely left
        // in place.
        assertNotSame(before, login.get());
        assertFalse(login.get().isFinishing());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
