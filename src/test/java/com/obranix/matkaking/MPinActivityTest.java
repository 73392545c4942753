/*
 * Drives the M-PIN screen against the test server. A session is saved before each test, open waits
 * until the screen's status check has answered, and enter fills the current, new and confirm
 * fields. One test sets a PIN, clears it locally, checks that the screen fetches it back from the
 * server, and then updates it using the current PIN. The other checks that a mismatch and a wrong
 * current PIN are refused, and that a PIN set while the server is stopped is kept on the device.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MPinActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private AuthManager auth;

    @Before
    public void signIn() {
        auth = AuthManager.getInstance(app);
        auth.saveSession(standIn.server().signIn("9876543210"), "1", "9876543210");
    }

    /** The screen once its status check has answered. */
    private static MPinActivity open() {
        MPinActivity screen = Robolectric.buildActivity(MPinActivity.class).setup().get();
        // Waiting for the set button to be enabled keeps the test's clicks from racing the status
        // request.
        StandInRule.await(() -> screen.findViewById(R.id.set_pin_button).isEnabled());
        return screen;
    }

    private static void enter(MPinActivity screen, String current, String pin, String confirm) {
        ((EditText) screen.findViewById(R.id.current_pin_edittext)).setText(current);
        ((EditText) screen.findViewById(R.id.new_pin_edittext)).setText(pin);
        ((EditText) screen.findViewById(R.id.confirm_pin_edittext)).setText(confirm);
    }

    private static String status(MPinActivity screen) {
        return ((TextView) screen.findViewById(R.id.pin_status_text)).getText().toString();
    }

    @Test
    public void pinIsSetThenUpdatedWithTheCurrentPin() {
        MPinActivity setScreen = open();
        assertEquals(app.getString(R.string.mpin_not_set), status(setScreen));
        enter(setScreen, "", "1234", "1234");
        setScreen.findViewById(R.id.set_pin_button).performClick();
        StandInRule.await(setScreen::isFinishing);

        // the server now holds the PIN, and a device without it takes it from there
        auth.clearMpin();
        // Only the local PIN was cleared, so this screen's status check must learn from the server
        // that a PIN is set and bring it back to the device, which verifyMpin then confirms.
        MPinActivity updateScreen = open();
        assertEquals(app.getString(R.string.mpin_currently_set), status(updateScreen));
        assertTrue(auth.verifyMpin("1234"));
        enter(updateScreen, "1234", "5678", "5678");
        updateScreen.findViewById(R.id.update_pin_button).performClick();
        StandInRule.await(updateScreen::isFinishing);
        assertEquals(app.getString(R.string.mpin_updated_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.verifyMpin("5678"));
    }

    @Test
    public void mismatchedOrWrongPinsAreRefusedAndOfflineThePinStaysOnTheDevice() {
        MPinActivity screen = open();
        // New and confirm values that differ are refused with a toast, and nothing is stored.
        enter(screen, "", "1234", "4321");
        screen.findViewById(R.id.set_pin_button).performClick();
        assertEquals(app.getString(R.string.pins_do_not_match), ShadowToast.getTextOfLatestToast());
        assertFalse(auth.hasMpin());

        // With the server stopped, setting a PIN still succeeds: it is saved locally and the
        // offline success toast shows.
        standIn.server().stop();
        enter(screen, "", "2468", "2468");
        screen.findViewById(R.id.set_pin_button).performClick();
        StandInRule.await(screen::isFinishing);
        assertEquals(app.getString(R.string.mpin_set_successfully_offline), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.verifyMpin("2468"));

        MPinActivity offline = open();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.update_pin_button).getVisibility());
        // 0000 is not the stored 2468, so the update is refused and the stored PIN stays as it
        // was.
        enter(offline, "0000", "1111", "1111");
        offline.findViewById(R.id.update_pin_button).performClick();
        assertEquals(app.getString(R.string.current_pin_incorrect), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.verifyMpin("2468"));
    }
}
