/*
 * Drives the sign-in and sign-up screens in Robolectric against a fresh StandInServer per test,
 * then reads the AuthManager session the app stored. Each flow builds its first activity directly
 * and fills and clicks views through Screens. It calls Screens.next to wait for, check and open
 * each activity the app starts, so every step needs the previous screen to have started the next
 * one. Refusals are checked differently: the test waits for the button to be enabled again, then
 * reads the latest toast and confirms that no activity was started.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signing in and signing up, from LoginActivity to HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * JUnit needs the rule to be public. Before each test it starts the server and sets
     * matkaking.host, and it undoes both after the test.
     */
    @Rule
    public StandInRule standIn = new StandInRule();

    /**
     * JUnit builds one test instance per test method, so this is fetched anew for each test; the
     * tests only read it after the flows.
     */
    private final AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void signInWithTheStandInUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // These are the mobile and password of the user StandInServer seeds, so the login endpoint
        // answers with a session.
        Screens.type(login, R.id.mobile_edit_text, "9876543210");
        Screens.type(login, R.id.password_edit_text, "password123");
        Screens.click(login, R.id.login_button);
        Screens.next(HomeActivity.class);
        assertTrue(auth.isSessionValid());
        assertEquals("9876543210", auth.getMobileNumber());
    }

    @Test
    public void signUpThenVerifyWelcomeAndHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, R.id.signup_link);
        SignupActivity signup = Screens.next(SignupActivity.class);
        Screens.type(signup, R.id.name_edit_text, "New User");
        // The server has not seeded this mobile, so register accepts it; the seeded one is
        // refused, as the last test shows.
        Screens.type(signup, R.id.mobile_edit_text, "9123456780");
        Screens.type(signup, R.id.password_edit_text, "secret99");
        Screens.click(signup, R.id.signup_button);

        VerificationActivity verification = Screens.next(VerificationActivity.class);
        // The code is split over four digit fields; the loop types i + 1 into each, entering 1, 2,
        // 3 and 4 in order.
        int[] digits = {R.id.digit_1, R.id.digit_2, R.id.digit_3, R.id.digit_4};
        for (int i = 0; i < 4; i++) {
            Screens.type(verification, digits[i], String.valueOf(i + 1));
        }
        Screens.click(verification, R.id.verify_button);
        WelcomeActivity welcome = Screens.next(WelcomeActivity.class);
        Screens.click(welcome, R.id.get_started_button);
        Screens.next(HomeActivity.class);
        assertTrue(auth.isSessionValid());
        assertEquals("9123456780", auth.getMobileNumber());
    }

    @Test
    public void emptyFieldsWrongPasswordAndTakenMobileAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the mobile is filled, so the empty password is caught on the screen itself: the
        // password field gets an error and the button stays enabled.
        Screens.type(login, R.id.mobile_edit_text, "9876543210");
        Screens.click(login, R.id.login_button);
        assertNotNull(((EditText) login.findViewById(R.id.password_edit_text)).getError());
        assertTrue(login.findViewById(R.id.login_button).isEnabled());

        Screens.type(login, R.id.password_edit_text, "wrong-password");
        Screens.click(login, R.id.login_button);
        // The answer comes back asynchronously, so the test idles the main looper until the button
        // is enabled again. Only then does it read the toast, which carries the server's login
        // failure message.
        StandInRule.await(() -> login.findViewById(R.id.login_button).isEnabled());
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        // peek leaves the queue untouched; null means the failed sign-in started no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(auth.isLoggedIn());

        // The activity is built directly with the seeded mobile and no name, so the name check
        // refuses the form first, before any request is sent.
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        Screens.type(signup, R.id.mobile_edit_text, "9876543210");
        Screens.type(signup, R.id.password_edit_text, "secret99");
        Screens.click(signup, R.id.signup_button);
        assertNotNull(((EditText) signup.findViewById(R.id.name_edit_text)).getError());

        Screens.type(signup, R.id.name_edit_text, "Someone Else");
        Screens.click(signup, R.id.signup_button);
        // register finds this mobile already among the server's users and answers with this
        // message, which the app shows as a toast.
        StandInRule.await(() -> signup.findViewById(R.id.signup_button).isEnabled());
        assertEquals("The mobile has already been taken.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse(auth.isLoggedIn());
    }
}
