/*
 * Runs each dispatch runnable directly with a handler, a payload and a case number, and checks
 * where the result lands. A JSON payload reaches the handler's success path and a string reaches
 * its error path, seen as toasts, screen text, stored session or wallet values, or started
 * screens. Argument order differs between runnables: DispatchRunnable takes the case number first,
 * and ApiCallWithArgsRunnable takes four extra strings before it.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Each dispatch runnable delivers answers and errors to the handler its case names. */
@RunWith(RobolectricTestRunner.class)
public class DispatchRunnablesTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        AuthManager.getInstance(app).saveSession(standIn.server().signIn(MOBILE), "1", MOBILE);
    }

    /**
     * Builds a minimal successful answer whose message the handlers under test toast or show.
     */
    private static JSONObject answer(String message) throws JSONException {
        return new JSONObject().put("success", true).put("message", message);
    }

    /** The screen the app would start next, as its Intent. */
    private Intent started() {
        // Takes the next queued Intent from the application's record of started screens, consuming
        // it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void apiDispatchRunnableShowsMarketListAndReferralAnswers() throws Exception {
        RawDataActivity raw = Robolectric.buildActivity(RawDataActivity.class).setup().get();
        MarketListCallback markets = new MarketListCallback(raw);
        // Case 22 sends the market list answer to the raw data screen under its own header; case
        // 21 sends a string as an error.
        new ApiDispatchRunnable(markets, new JSONObject().put("data", new JSONArray().put("MORNING STAR")), 22).run();
        String shown = raw.getRawDataTextView().getText().toString();
        assertTrue(shown, shown.startsWith("=== Market List ===") && shown.contains("MORNING STAR"));
        new ApiDispatchRunnable(markets, "Server down", 21).run();
        assertEquals("Error loading Market List data:\nServer down", raw.getRawDataTextView().getText().toString());

        Activity referrals = Robolectric.setupActivity(ReferralStatsActivity.class);
        // For referrals, case 27 shows an error as a toast and case 99 toasts the message of a
        // successful list answer.
        new ApiDispatchRunnable(new ReferralStatsActivity.StatsCallback(referrals), "No stats", 27).run();
        assertEquals("No stats", ShadowToast.getTextOfLatestToast());
        new ApiDispatchRunnable(new ReferralStatsActivity.ReferralListCallback(referrals), answer("2 referrals"), 99).run();
        assertEquals("2 referrals", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiCallbackRunnableHandsAPlacedBidToSingleAnk() throws Exception {
        Intent intent = new Intent(app, SingleAnkActivity.class).putExtra("market_name", "MORNING STAR");
        SingleAnkActivity game = Robolectric.buildActivity(SingleAnkActivity.class, intent).setup().get();
        SingleAnkResponseHandler handler = new SingleAnkResponseHandler(game);
        // Case 11 is a placed bid: its wallet value, 990, is stored in AppConfig as a string that
        // parses back to 990.0.
        new ApiCallbackRunnable(handler, answer("Bids placed").put("wallet", 990), 11).run();
        assertEquals(990.0, Double.parseDouble(AppConfig.getInstance(app).getWalletAmount()), 0.001);
        TextView success = game.findViewById(R.id.success_text);
        assertEquals("Bid Submitted Successfully!", success.getText().toString());
        // The success text sits in a container that must become visible, not just the text itself.
        assertEquals(View.VISIBLE, ((View) success.getParent()).getVisibility());
        new ApiCallbackRunnable(handler, "Insufficient wallet balance", 10).run();
        assertEquals("Insufficient wallet balance", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apiResponseAndArgsRunnablesShowWithdrawalAndHomeAnswers() throws Exception {
        WithdrawalActivity withdrawal = Robolectric.setupActivity(WithdrawalActivity.class);
        // Case 15 toasts the answer's message and case 20 toasts the error string.
        new ApiResponseRunnable(new WithdrawalResponseHandlerA(withdrawal), answer("Withdrawal requested"), 15).run();
        assertEquals("Withdrawal requested", ShadowToast.getTextOfLatestToast());
        new ApiResponseRunnable(new WithdrawalHistoryResponseHandler(withdrawal), "No history", 20).run();
        assertEquals("No history", ShadowToast.getTextOfLatestToast());

        new ApiCallWithArgsRunnable(new HomeResponseHandlerA(withdrawal), answer("Welcome back"), "a", "b", "c", "d", 0).run();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dispatchRunnableSignsInThroughLoginResponseHandlerA() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        LoginResponseHandlerA handler = new LoginResponseHandlerA(login);
        // Case 24 is the error path of the login handler and case 25 the success path; success
        // stores the api_token as the session token and opens Home.
        new DispatchRunnable(24, handler, "Invalid credentials").run();
        assertEquals("Invalid credentials", ShadowToast.getTextOfLatestToast());

        new DispatchRunnable(25, handler, answer("Login successful").put("api_token", "token-1")
                .put("user_id", "1").put("mobile", MOBILE)).run();
        assertEquals("token-1", AuthManager.getInstance(app).getSessionToken());
        assertEquals(HomeActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void viewDispatchRunnableOpensScreensAndPreparesAPanelCard() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        // Drops any screens queued while HomeActivity set up, so started() returns only what the
        // runnable opens.
        shadowOf(app).clearNextStartedActivities();
        new ViewDispatchRunnable(new JackpotViewClickHandler(home), 4).run();
        Intent panels = started();
        assertEquals(PanelListActivity.class.getName(), panels.getComponent().getClassName());
        // Case 4 opens the panel list for the jackpot game type, passed as the extra "game_type".
        assertEquals("jackpot", panels.getStringExtra("game_type"));

        new ViewDispatchRunnable(new WithdrawalResponseHandlerB(home), 11).run();
        assertEquals(WithdrawalActivity.class.getName(), started().getComponent().getClassName());

        View card = home.getLayoutInflater().inflate(R.layout.item_panel_card, new FrameLayout(home), false);
        // Case 6 on a freshly inflated panel card is checked only for running without an
        // exception.
        new ViewDispatchRunnable(new PanelListActivity.PanelAdapter.PanelViewHolder(card), 6).run();
    }

    @Test
    public void referralVerificationRunnableOpensStatsOrShowsTheFailure() {
        ReferralVerificationActivity verification = Robolectric.setupActivity(ReferralVerificationActivity.class);
        ReferralVerificationActivity.VerificationCallback callback = new ReferralVerificationActivity.VerificationCallback(verification);
        // Case 1 reports a failed verification; case 0 opens referral stats and finishes the
        // verification screen.
        new ReferralVerificationRunnable(callback, 1).run();
        assertEquals("Referral verification failed", ShadowToast.getTextOfLatestToast());

        new ReferralVerificationRunnable(callback, 0).run();
        assertEquals(ReferralStatsActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(verification.isFinishing());
    }
}
