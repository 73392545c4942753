/*
 * Walks the app screen by screen, starting from SplashActivity, and prints each screen, against
 * the StandInServer the rule starts. run keeps the intent of the next started activity and builds
 * that activity from it. It then lets settle run the main looper until another activity is started
 * or the app goes quiet, and prints what is on screen. When the app goes quiet and a mobile was
 * given, actAsUser taps through the permission or sign-in screen and settle runs again. All steps
 * share the application's queue of started activities, from which settle takes the next intent.
 */
package com.obranix.matkaking;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The README's start command, not part of the test run: starts the server stand-in and the app from
 * SplashActivity in Robolectric and prints each screen it reaches (activity and visible texts) until
 * the app waits for the user. Given -Dmobile and -Dpassword, it acts as the user where the app
 * waits: allows notifications, signs in, and prints the screens that follow.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * This holds the queue of started activities that settle reads and actAsUser clears.
     */
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

    @Test
    public void run() throws Exception {
        // Both values come from -D system properties. Without a mobile, the run only prints and
        // stops at the first screen that waits.
        String mobile = System.getProperty("mobile");
        String password = System.getProperty("password");
        Intent next = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
        while (next != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(type, next).setup().get();
            next = settle();
            print(screen);
            // The user is simulated only when the screen started nothing. If acting still starts
            // nothing, such as after a refused sign-in, the screen is printed again to show its
            // error or toast, and the loop ends with next null.
            if (next == null && mobile != null && actAsUser(screen, mobile, password)) {
                next = settle();
                if (next == null) {
                    print(screen);
                }
            }
        }
    }

    /** Runs the app until it starts another screen (returned) or waits (null). */
    private Intent settle() throws InterruptedException {
        // This runs at most 100 rounds of 100 ms main-looper time, up to 10 s in all. The 20 ms
        // real sleep in each round gives background threads time to post their replies to the
        // looper.
        for (int i = 0; i < 100 && app.peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return app.getNextStartedActivity();
    }

    private boolean actAsUser(Activity screen, String mobile, String password) {
        if (screen instanceof NotificationPermissionActivity) {
            System.out.println("  [the user taps Enable and allows notifications]");
            Screens.click(screen, R.id.btn_enable);
            // The click also queues the system's permission prompt as a started activity; clearing
            // it keeps settle from taking the prompt for the next screen.
            app.clearNextStartedActivities(); // the system's permission prompt
            app.grantPermissions(POST_NOTIFICATIONS);
            // This delivers the grant as the system would after the prompt, with request code
            // 1001, as StartTest does.
            screen.onRequestPermissionsResult(1001, new String[]{POST_NOTIFICATIONS},
                    new int[]{PackageManager.PERMISSION_GRANTED});
            return true;
        }
        // A LoginActivity that is already finishing has handed over elsewhere, so it is skipped.
        if (screen instanceof LoginActivity && !screen.isFinishing()) {
            System.out.println("  [the user signs in as " + mobile + "]");
            Screens.type(screen, R.id.mobile_edit_text, mobile);
            // A missing password is sent as empty text.
            Screens.type(screen, R.id.password_edit_text, password == null ? "" : password);
            Screens.click(screen, R.id.login_button);
            return true;
        }
        return false;
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        texts(screen.getWindow().getDecorView());
        // The latest dialog can belong to an earlier screen, so it is printed only while it is
        // still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  (dialog)");
            texts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void texts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint. The identity check below then applies the
            // transformation only when the text itself was chosen.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown == text.getText() && text.getTransformationMethod() != null) {
                shown = text.getTransformationMethod().getTransformation(shown, text); // caps, password dots
            }
            if (shown != null && shown.length() > 0) {
                // StringBuilder turns styled text into a plain String, and each later line of a
                // multi-line text gets the same two-space indent.
                System.out.println("  " + new StringBuilder(shown).toString().replace("\n", "\n  "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }
}
