/*
 * Drives ForgotPasswordActivity against the server held by StandInRule: send an OTP, verify it
 * with the code the server last issued, set a new password, then sign in with it. Other tests
 * cover the resend countdown, a send answer that needs no OTP, and refusals. Those refusals are an
 * unregistered number, a wrong OTP and mismatched passwords. Screens moves between screens and
 * StandInRule.await waits out asynchronous server answers.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Forgot password: OTP, new password, then signing in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void resetPasswordThenSignInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.click(login, R.id.forgot_password_link);
        ForgotPasswordActivity forgot = Screens.next(ForgotPasswordActivity.class);
        sendOtp(forgot, MOBILE);
        // Reads the OTP the server actually issued for this number, so verification can succeed.
        Screens.type(forgot, R.id.otp_edit_text, standIn.server().lastOtp(MOBILE));
        Screens.click(forgot, R.id.verify_otp_button);
        StandInRule.await(() -> visible(forgot, R.id.new_password_card));
        Screens.type(forgot, R.id.new_password_edit_text, "newpass77");
        Screens.type(forgot, R.id.confirm_password_edit_text, "newpass77");
        Screens.click(forgot, R.id.reset_password_button);

        LoginActivity again = Screens.next(LoginActivity.class);
        // The reset session token reaches no log line, not even in part
        Field apiToken = ForgotPasswordActivity.class.getDeclaredField("apiToken");
        apiToken.setAccessible(true);
        // The first ten characters are enough to catch a partly logged token; the token must be at
        // least ten characters long or substring throws.
        String token = ((String) apiToken.get(forgot)).substring(0, 10);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
        Screens.type(again, R.id.mobile_edit_text, MOBILE);
        Screens.type(again, R.id.password_edit_text, "newpass77");
        Screens.click(again, R.id.login_button);
        // Signing in with the new password must land on Home, which proves the reset was stored.
        Screens.next(HomeActivity.class);
    }

    @Test
    public void resendStaysLockedDuringItsCountdown() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        sendOtp(forgot, MOBILE);
        TextView resend = forgot.findViewById(R.id.resend_otp_link);
        assertFalse(resend.isEnabled());
        // The resend link stays disabled after sending and is enabled again within 61 seconds of
        // looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(resend.isEnabled());

        resend.performClick();
        StandInRule.await(() -> ShadowToast.showedToast("OTP resent to " + MOBILE));
        // A resend locks the link again. It is still locked 30 seconds later, so the countdown
        // restarted rather than carrying on from the first one, and it is open again at 61 seconds
        // in total.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());
    }

    @Test
    public void noOtpNeededButVerifyRefusedShowsWhyOnTheForm() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // Calls the send callback directly with otp_required false, which makes the screen go
        // straight to verification with no code. The server refuses, and the refusal is shown with
        // the "Failed to verify OTP" prefix.
        new ForgotPasswordActivity.SendOtpCallback(forgot, MOBILE)
                .onSuccess(new JSONObject().put("success", true).put("otp_required", false));
        StandInRule.await(() -> ShadowToast.showedToast("Failed to verify OTP: Invalid OTP"));
        // After that refusal the form stays in place and the new password card never appears.
        assertTrue(visible(forgot, R.id.forgot_password_form));
        assertFalse(visible(forgot, R.id.new_password_card));
    }

    @Test
    public void unregisteredNumberWrongOtpAndMismatchedPasswordsAreRefused() {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // A number the server does not know gets a toast and an inline error on the mobile field.
        Screens.type(forgot, R.id.mobile_edit_text, "9000000001");
        Screens.click(forgot, R.id.send_otp_button);
        StandInRule.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This mobile number is not registered. Please check and try again.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Mobile number not registered",
                ((EditText) forgot.findViewById(R.id.mobile_edit_text)).getError().toString());

        sendOtp(forgot, MOBILE);
        String otp = standIn.server().lastOtp(MOBILE);
        // Picks a code guaranteed to differ from the real one: "1111" if the real OTP is "0000",
        // otherwise "0000".
        Screens.type(forgot, R.id.otp_edit_text, otp.equals("0000") ? "1111" : "0000");
        Screens.click(forgot, R.id.verify_otp_button);
        StandInRule.await(() -> ShadowToast.showedToast("Invalid OTP"));
        // A wrong code keeps the OTP card on screen so the user can retry with the right one.
        assertTrue(visible(forgot, R.id.otp_verification_card));

        Screens.type(forgot, R.id.otp_edit_text, otp);
        Screens.click(forgot, R.id.verify_otp_button);
        StandInRule.await(() -> visible(forgot, R.id.new_password_card));
        Screens.type(forgot, R.id.new_password_edit_text, "newpass77");
        Screens.type(forgot, R.id.confirm_password_edit_text, "newpass78");
        Screens.click(forgot, R.id.reset_password_button);
        assertEquals("Passwords do not match",
                ((EditText) forgot.findViewById(R.id.confirm_password_edit_text)).getError().toString());
        // A password mismatch is caught on the form before any request, with the button left
        // enabled for another try.
        assertTrue(forgot.findViewById(R.id.reset_password_button).isEnabled());
    }

    private static void sendOtp(ForgotPasswordActivity forgot, String mobile) {
        Screens.type(forgot, R.id.mobile_edit_text, mobile);
        Screens.click(forgot, R.id.send_otp_button);
        // Waits for the server's answer to show the OTP card before the caller types a code.
        StandInRule.await(() -> visible(forgot, R.id.otp_verification_card));
    }

    private static boolean visible(ForgotPasswordActivity forgot, int id) {
        return forgot.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
