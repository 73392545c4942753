/*
 * Checks a debug screen that sends a chosen API request, shows the request in one text view and
 * the answer in another, and can share or clear both. open saves a session with a user id and
 * builds the screen, which loads home2 at once. load picks a spinner position, idles the looper,
 * presses Load and waits for the answer's title. The tests cover loading, sharing and clearing,
 * the user and filters a request sends, error texts, a sign-out after an unauthorized answer, and
 * results delivered through a dispatch runnable.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class RawDataActivityTest {

    private static final String MOBILE = "9876543210";

    @Rule
    public StandInRule standIn = new StandInRule();

    /** Opens the screen with the given session; it loads home2 at once. */
    private RawDataActivity open(String session) {
        return open(session, "1");
    }

    private RawDataActivity open(String session, String userId) {
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveSession(session, userId, MOBILE);
        return Robolectric.buildActivity(RawDataActivity.class).setup().get();
    }

    private static String sharedText(RawDataActivity activity) {
        // Each share button starts a chooser, and the shared text sits in the Intent that the
        // chooser wraps under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String shown(RawDataActivity activity) {
        return ((TextView) activity.findViewById(R.id.raw_data_text)).getText().toString();
    }

    private static String preview(RawDataActivity activity) {
        // JSON text may escape slashes, so they are unescaped before URLs are matched.
        return ((TextView) activity.findViewById(R.id.request_data_text)).getText().toString().replace("\\/", "/");
    }

    /** Picks the endpoint at this position of the spinner and presses Load, waiting for the title. */
    private static void load(RawDataActivity activity, int position, String title) {
        Spinner spinner = activity.findViewById(R.id.spinner_api_endpoint);
        spinner.setSelection(position);
        // Idling lets the new selection reach the screen before Load reads it.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_load_data).performClick();
        // A null title skips the wait, for loads expected to stop before sending or to end the
        // screen.
        if (title != null) {
            StandInRule.await(() -> shown(activity).startsWith(title));
        }
    }

    @Test
    public void loadShowsTheRequestAndTheAnswerThenSharesAndClears() {
        String session = standIn.server().signIn(MOBILE);
        RawDataActivity activity = open(session);
        StandInRule.await(() -> shown(activity).startsWith("=== Home2 Data ==="));
        assertTrue(preview(activity).contains(ApiService.getBaseUrl() + "home2"));
        assertTrue(shown(activity).contains("Test User"));

        // The screen shows the session and the M-PIN sent; what either share button hands out does not.
        ((EditText) activity.findViewById(R.id.edit_mpin)).setText("4321");
        // The preview must show both the session and the M-PIN, while the text the share button
        // hands out must contain neither.
        load(activity, 0, "=== Home2 Data ===");
        assertTrue(preview(activity).contains(session) && preview(activity).contains("4321"));
        activity.findViewById(R.id.btn_share_whatsapp).performClick();
        String sharedHome = sharedText(activity);
        assertTrue(sharedHome.contains("home2"));
        assertFalse(sharedHome.contains(session) || sharedHome.contains("4321"));
        ((EditText) activity.findViewById(R.id.edit_mpin)).setText("");

        load(activity, 3, "=== Passbook Data ===");
        assertTrue(preview(activity).contains("passbook"));

        EditText amount = activity.findViewById(R.id.edit_withdraw_amount);
        // An empty or non-numeric amount is refused before the loading indicator shows; 100 then
        // goes through and leaves 900 in the wallet.
        for (String bad : new String[] {"", "abc"}) {
            amount.setText(bad);
            load(activity, 17, null);
            assertFalse(activity.getLoadingHelper().isVisible());
            assertEquals("Please enter a valid withdrawal amount", ShadowToast.getTextOfLatestToast());
        }
        amount.setText("100");
        load(activity, 17, "=== Create Withdrawal Request ===");
        assertEquals(900.0, standIn.server().wallet(MOBILE), 0.001);

        // Position 20 calls a payment gateway path, and its answer carries a payment_url.
        load(activity, 20, "=== Gateway paykuber ===");
        assertTrue(preview(activity).contains("/gateway/paykuber"));
        assertTrue(shown(activity).contains("payment_url"));

        load(activity, 37, "=== Get Config ===");
        assertFalse(activity.getLoadingHelper().isVisible());

        // The shared text puts each panel under its own heading, REQUEST DATA or RESPONSE DATA,
        // each followed by a newline.
        activity.findViewById(R.id.btn_share_text).performClick();
        String shared = sharedText(activity);
        assertTrue(shared.contains("REQUEST DATA:\n") && shared.contains("get_config"));
        assertTrue(shared.contains("RESPONSE DATA:\n") && shared.contains("single_digit_box"));

        // Clearing resets both panels and disables sharing.
        activity.findViewById(R.id.btn_clear_data).performClick();
        assertEquals("No request data", preview(activity));
        assertTrue(shown(activity).startsWith("Data cleared."));
        assertFalse(activity.findViewById(R.id.btn_share_text).isEnabled());
    }

    @Test
    public void historyRequestsSendTheStoredUserAndTheFiltersThePreviewShows() {
        RawDataActivity activity = open(standIn.server().signIn(MOBILE), "7");
        StandInRule.await(() -> shown(activity).startsWith("=== Home2 Data ==="));
        ((EditText) activity.findViewById(R.id.edit_withdraw_amount)).setText("100");
        load(activity, 17, "=== Create Withdrawal Request ===");
        // The withdrawal body sent shows the stored user id 7 as a JSON number.
        assertTrue(preview(activity).contains("\"user\": 7"));

        load(activity, 3, "=== Passbook Data ===");
        // The withdrawal is the only transaction so far, so the total is 1. Filtering by credit,
        // or ending the range yesterday, leaves 0, and the preview shows each filter that was
        // sent.
        assertTrue(shown(activity).contains("\"total\": 1,"));
        Spinner transactionType = activity.findViewById(R.id.spinner_transaction_type);
        transactionType.setSelection(1); // credit
        load(activity, 3, "=== Passbook Data ===");
        assertTrue(preview(activity).contains("\"transaction_type\": \"credit\""));
        assertTrue(shown(activity).contains("\"total\": 0,"));

        transactionType.setSelection(0);
        ((EditText) activity.findViewById(R.id.edit_date_to)).setText(LocalDate.now().minusDays(1).toString());
        load(activity, 3, "=== Passbook Data ===");
        assertTrue(preview(activity).contains("\"date_to\""));
        assertTrue(shown(activity).contains("\"total\": 0,"));
    }

    @Test
    public void errorsShowTheirMessageAndAnUnauthorizedJackpotSignsOut() throws Exception {
        // A session the server does not know gets the server's unauthorized message in the home2
        // error text.
        RawDataActivity activity = open("stale-session");
        StandInRule.await(() -> shown(activity).startsWith("Error loading Home2 data:"));
        assertEquals("Error loading Home2 data:\nUnauthorized: session expired", shown(activity));

        // The stand-in answers a request without a session with auth false.
        ApiService.getInstance(activity).postJackpot("", new JackpotCallback(activity));
        // The jackpot failure text appears, and sharing stays enabled with the loading indicator
        // hidden.
        StandInRule.await(() -> shown(activity).startsWith("Authentication failed for Jackpot API."));
        assertTrue(activity.findViewById(R.id.btn_share_text).isEnabled());
        assertFalse(activity.getLoadingHelper().isVisible());

        // Loading position 2 with the stale session must end the screen, open LoginActivity and
        // clear the stored session.
        load(activity, 2, null);
        StandInRule.await(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(AuthManager.getInstance(activity).isLoggedIn());
    }

    @Test
    public void dispatchRunnableShowsASuccessAndAnErrorThroughTheCallbackBridge() throws Exception {
        RawDataActivity activity = open(standIn.server().signIn(MOBILE));
        StandInRule.await(() -> shown(activity).startsWith("=== Home2 Data ==="));
        BetHistoryCallback callback = new BetHistoryCallback(activity);

        // Run directly, the runnable given a JSON object shows a success, titled Bet History, with
        // 2024-03-05 rewritten as 05-03-2024; given a string, it shows that string as the error.
        new RawDataDispatchRunnable(callback, new JSONObject().put("bet_date", "2024-03-05"), 3).run();
        assertTrue(shown(activity).startsWith("=== Bet History Data ==="));
        assertTrue(shown(activity).contains("05-03-2024"));

        new RawDataDispatchRunnable(callback, "Server down", 4).run();
        assertEquals("Error loading Bet History data:\nServer down", shown(activity));
    }
}
