/*
 * Drives CallbackRunnable2 directly with each of its nine case numbers, 0 to 8, and checks on real
 * screens which callback each case reaches. Each runnable gets a callback, a payload (a JSON
 * answer or an error string), an extra argument and a case number, and it runs synchronously on
 * the test thread. The first three cases act on ForgotPasswordActivity and the next two on a
 * HomeActivity wallet label. Cases 5 and 6 act on MPinActivity, and the last two on
 * RawDataActivity. Every check reads the resulting view state or the latest toast.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallbackRunnable2Test {
    /**
     * Mobile number used both to sign in on the rule's server and as the extra argument to the OTP
     * cases.
     */
    private static final String MOBILE = "9876543210";

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void eachCaseReachesTheCallbackItNames() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AuthManager auth = AuthManager.getInstance(app);
        // Saves a real session from the rule's server into the shared AuthManager before any
        // screen is built, so the screens below start signed in and the mpin check at the end
        // reads from this same instance.
        auth.saveSession(standIn.server().signIn(MOBILE), "1", MOBILE);

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // Case 0 hands a JSON answer with success true to SendOtpCallback, which must reveal the
        // OTP verification card.
        new CallbackRunnable2(new ForgotPasswordActivity.SendOtpCallback(forgot, MOBILE),
                new JSONObject().put("success", true), MOBILE, 0).run();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.otp_verification_card).getVisibility());
        // Case 1 passes a plain string as the payload; the callback treats it as an error and
        // prefixes it, giving "Failed to send OTP: offline".
        new CallbackRunnable2(new ForgotPasswordActivity.SendOtpCallback(forgot, MOBILE), "offline", MOBILE, 1).run();
        assertEquals("Failed to send OTP: offline", ShadowToast.getTextOfLatestToast());
        // Case 2 delivers a verify answer that carries an api_token; success moves the form on to
        // the new password card.
        new CallbackRunnable2(new ForgotPasswordActivity.VerifyOtpCallback(forgot, "1234"),
                new JSONObject().put("success", true).put("api_token", "reset-token"), "1234", 2).run();
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.new_password_card).getVisibility());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A detached TextView is enough here: the callback writes straight into whatever label it
        // was given.
        TextView wallet = new TextView(home);
        HomeActivity.TextUpdateCallback walletCallback = new HomeActivity.TextUpdateCallback(home, wallet);
        // Case 3 routes the string to the error path, which only toasts it and leaves the label
        // unchanged.
        new CallbackRunnable2(walletCallback, "Wallet unavailable", wallet, 3).run();
        assertEquals("Wallet unavailable", ShadowToast.getTextOfLatestToast());
        // Case 4 reads wallet 250 from the answer and formats it to two decimals after the rupee
        // sign, so 250 becomes "₹ 250.00".
        new CallbackRunnable2(walletCallback, new JSONObject().put("wallet", 250), wallet, 4).run();
        assertEquals("₹ 250.00", wallet.getText().toString());

        MPinActivity mpin = Robolectric.buildActivity(MPinActivity.class).setup().get();
        // One answer object serves both pin cases; only the case number and the callback type
        // differ.
        JSONObject saved = new JSONObject().put("wallet", 250);
        new CallbackRunnable2(new UpdatePinCallback(mpin, "2468"), saved, "2468", 5).run();
        assertEquals(app.getString(R.string.mpin_updated_successfully), ShadowToast.getTextOfLatestToast());
        // Case 6 must store the new pin as well as toast, which the verifyMpin check below relies
        // on.
        new CallbackRunnable2(new SetPinCallback(mpin, "1357"), saved, "1357", 6).run();
        assertEquals(app.getString(R.string.mpin_set_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(auth.verifyMpin("1357"));

        RawDataActivity raw = Robolectric.buildActivity(RawDataActivity.class).setup().get();
        TextView rawText = raw.findViewById(R.id.raw_data_text);
        // Case 7 delivers gateway data, which the screen prints under a header naming the gateway.
        new CallbackRunnable2(new GatewayCallback(raw, "paykuber"), new JSONObject().put("paymentId", "PAY9"), "paykuber", 7).run();
        assertTrue(rawText.getText().toString(), rawText.getText().toString().startsWith("=== Gateway paykuber ==="));
        // Case 8 replaces the whole text with the error message and its fixed prefix, so an exact
        // match is possible.
        new CallbackRunnable2(new GatewayCallback(raw, "paykuber"), "Gateway down", "paykuber", 8).run();
        assertEquals("Error loading Gateway paykuber data:\nGateway down", rawText.getText().toString());
    }
}
