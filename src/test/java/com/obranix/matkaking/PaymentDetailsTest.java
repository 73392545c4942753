/*
 * Checks the payout details screen against the test server. Before each test a session is saved,
 * the screen is built, and the test waits until the save button is visible. saveWithOtp presses
 * save, waits for the OTP dialog, types the code the server recorded for the mobile and waits for
 * the edit button. The tests cover saving and editing details, the user id a request carries, and
 * length checks that refuse a form before any OTP is sent.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentDetailsTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public final StandInRule standIn = new StandInRule();

    private PaymentDetailsActivity screen;

    @Before
    public void openWithNothingSaved() {
        String token = standIn.server().signIn(MOBILE);
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveSession(token, "1", MOBILE);
        screen = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        StandInRule.await(() -> screen.findViewById(R.id.save_button).getVisibility() == View.VISIBLE);
    }

    private void set(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String bankDisplay() {
        return ((TextView) screen.findViewById(R.id.bank_details_content)).getText().toString();
    }

    /** Saves the form and answers the OTP dialog with the OTP the server sent. */
    private void saveWithOtp() {
        screen.findViewById(R.id.save_button).performClick();
        // All three checks are needed: a latest dialog may exist but be hidden, or may be a
        // different dialog without the OTP field.
        StandInRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_otp_input) != null);
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.dialog_otp_input)).setText(standIn.server().lastOtp(MOBILE));
        // The code typed comes from lastOtp on the server for this mobile, so nothing on screen
        // has to reveal it.
        otp.findViewById(R.id.dialog_otp_verify).performClick();
        StandInRule.await(() -> screen.findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailsSavedWithOtpAreShownEachTime() throws Exception {
        screen.findViewById(R.id.bank_selection_container).performClick();
        // Picking item 1 from the bank list prefills the IFSC field with a four-letter prefix,
        // which the test then replaces with a full 11-character code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("HDFC", ((TextView) screen.findViewById(R.id.ifsc_code_edit_text)).getText().toString());
        set(R.id.ifsc_code_edit_text, "HDFC0001234");
        set(R.id.account_number_edit_text, "123456789012");
        set(R.id.account_holder_name_edit_text, "Test User");
        set(R.id.branch_name_edit_text, "Main Branch");
        saveWithOtp();
        // The server stores the full account number under acno, while the screen shows asterisks
        // and the last four digits, so 123456789012 shows as ****9012.
        assertEquals("123456789012", standIn.server().payoutDetails(MOBILE).getString("acno"));
        assertTrue(bankDisplay(), bankDisplay().contains("Bank Name: HDFC Bank"));
        assertTrue(bankDisplay(), bankDisplay().contains("Account Number: ****9012"));

        // Edit reopens the form, and a second OTP save replaces the stored details, so the display
        // then ends in 7777.
        screen.findViewById(R.id.edit_button).performClick();
        set(R.id.account_number_edit_text, "999988887777");
        saveWithOtp();
        assertTrue(bankDisplay(), bankDisplay().contains("Account Number: ****7777"));
    }

    @Test
    public void requestsCarryTheSignedInUsersId() throws Exception {
        JSONObject[] signUp = new JSONObject[1];
        // A second user is registered and signed in, so the check can tell that user's id apart
        // from the id 1 the other tests use.
        ApiService.getInstance(RuntimeEnvironment.getApplication()).register("Second User", "9123456780", "secret1",
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        signUp[0] = response;
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        StandInRule.await(() -> signUp[0] != null);
        AuthManager.getInstance(RuntimeEnvironment.getApplication())
                .saveSession(signUp[0].getString("api_token"), signUp[0].optString("user_id"), "9123456780");
        PaymentDetailsActivity second = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        StandInRule.await(() -> second.findViewById(R.id.save_button).getVisibility() == View.VISIBLE);
        // The user field of the last withdraw-details-get request must equal the id returned at
        // registration.
        assertEquals(signUp[0].getInt("user_id"), standIn.server().lastRequest("withdraw-details-get").getInt("user"));
    }

    @Test
    public void wrongAccountOrIfscLengthIsRefused() {
        set(R.id.bank_name_edit_text, "HDFC Bank");
        set(R.id.account_holder_name_edit_text, "Test User");
        set(R.id.branch_name_edit_text, "Main Branch");
        set(R.id.ifsc_code_edit_text, "HDFC0001234");
        set(R.id.account_number_edit_text, "12345678");
        // Eight digits fall outside the 9 to 18 digit range. With nine digits the account check
        // passes, and then the 10-character IFSC fails the exact length of 11.
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("Account number must be between 9-18 digits", ShadowToast.getTextOfLatestToast());

        set(R.id.account_number_edit_text, "123456789");
        set(R.id.ifsc_code_edit_text, "HDFC000123");
        screen.findViewById(R.id.save_button).performClick();
        assertEquals("IFSC code must be 11 characters", ShadowToast.getTextOfLatestToast());
        // No OTP exists for the mobile, so both refusals happened before any request to the
        // server.
        assertNull(standIn.server().lastOtp(MOBILE));
    }
}
