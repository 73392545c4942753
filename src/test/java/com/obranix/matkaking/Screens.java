package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Test support: follows the app from screen to screen as Android would start them. */
final class Screens {

    /** Waits until the app starts a screen, checks that it is the expected one and opens it. */
    static <T extends Activity> T next(Class<T> expected) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeks while waiting so the intent stays queued for the get below.
        StandInRule.await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so its extras reach the screen; setup runs it through to
        // resumed.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private Screens() {
    }
}
