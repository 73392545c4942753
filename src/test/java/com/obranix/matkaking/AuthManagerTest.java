/*
 * Checks that a saved session counts as both logged in and valid, and that each of two ways other
 * screens wipe the "user_session" preferences ends it. The same AuthManager is asked again after
 * each edit, so the test expects it to read the preferences at call time rather than remember the
 * login.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AuthManagerTest {

    private AuthManager signIn(Context context) {
        AuthManager auth = AuthManager.getInstance(context);
        // The session is saved as token, "1" and the mobile.
        auth.saveSession("tok-1", "1", "9876543210");
        return auth;
    }

    @Test
    public void savedSessionIsLoggedInUntilUserSessionIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        AuthManager auth = signIn(context);
        assertTrue(auth.isLoggedIn() && auth.isSessionValid());
        // A second getInstance call must see the token the first one saved.
        assertEquals("tok-1", AuthManager.getInstance(context).getSessionToken());

        // ForgotPasswordActivity after a password reset
        context.getSharedPreferences("user_session", 0).edit()
                .remove("session_token").putBoolean("is_logged_in", false).apply();
        // Removing only the token and setting the flag to false is enough to end both checks.
        assertFalse(auth.isLoggedIn() || auth.isSessionValid());

        // RawDataActivity on an expired session
        signIn(context);
        // The signIn just above restores the session, so this full clear starts from a logged-in
        // state.
        context.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().clear().apply();
        assertFalse(auth.isLoggedIn() || auth.isSessionValid());
    }
}
