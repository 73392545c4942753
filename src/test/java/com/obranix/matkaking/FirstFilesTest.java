/*
 * Checks three small building blocks on their own: the VPN warning dialog, the loading overlay and
 * SecurityManager's encryption and signing.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstFilesTest {

    @Test
    public void vpnDialogShowsItsTextAndRetryWithNoVpnHandsOn() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        boolean[] retried = {false};
        VpnDialog dialog = new VpnDialog(activity);
        // A one-element array lets the lambda record the call, since a captured local must stay
        // effectively final.
        dialog.setOnRetryListener(() -> retried[0] = true);
        dialog.show();
        assertTrue(dialog.isShowing());
        assertEquals("VPN Detected", ((TextView) dialog.alertDialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("VPN is currently enabled. Please disable VPN to continue using the app.",
                ((TextView) dialog.alertDialog.findViewById(R.id.tvMessage)).getText().toString());

        // Retry must both call the listener and dismiss the dialog.
        dialog.alertDialog.findViewById(R.id.btnRetry).performClick();
        assertTrue(retried[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingOverlayShowsAMessageAndHides() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        LoadingOverlay overlay = new LoadingOverlay(activity);
        overlay.show("Loading data...");
        // show and hideIfShown post their view changes to the main thread, so the looper is idled
        // before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.overlayView.getVisibility());
        assertEquals("Loading data...", overlay.messageView.getText().toString());

        overlay.hideIfShown();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.overlayView.getVisibility());
        assertFalse(overlay.isVisible());

        // A late update after release is ignored.
        overlay.show("Loading data...");
        shadowOf(Looper.getMainLooper()).idle();
        // After release, updateMessage and updateProgress must not bring the overlay back.
        overlay.release();
        overlay.updateMessage("Almost done");
        overlay.updateProgress("90%");
        assertFalse(overlay.isVisible());
    }

    @Test
    public void securityManagerEncryptsSignsAndRejectsTamperedText() {
        SecurityManager security = SecurityManager.getInstance(RuntimeEnvironment.getApplication());
        String sealed = security.encrypt("session-123");
        assertEquals("session-123", security.decrypt(sealed));

        byte[] bytes = Base64.decode(sealed, Base64.NO_WRAP);
        // Flipping one bit in the last decoded byte must make decrypt reject the text and return
        // null rather than altered plaintext.
        bytes[bytes.length - 1] ^= 1;
        assertNull(security.decrypt(Base64.encodeToString(bytes, Base64.NO_WRAP)));

        // The long argument goes into the signature, so the same data signed with 1 and with 2
        // gives different results.
        assertNotEquals(security.sign("data", 1L), security.sign("data", 2L));
    }
}
