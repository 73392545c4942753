/*
 * Drives the bid screens end to end against the server run by StandInRule. Each test signs in
 * first, opens a game with PanelListActivity's six market extras, adds and deletes rows, confirms
 * in DialogHelper's dialog, then checks the bids and the wallet that the server recorded. open
 * waits until the fetched wallet shows in the header, so every test starts after onResume's home
 * call has been answered. Rows are read only after laidOut has measured and laid out the list, so
 * view holders exist for the positions asked for.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BettingTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public StandInRule standIn = new StandInRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // The server hands back a session token for the mobile, and it is saved the same way
        // AuthManagerTest saves one.
        AuthManager.getInstance(app).saveSession(standIn.server().signIn(MOBILE), "1", MOBILE);
    }

    private static Intent marketExtras(Intent intent) {
        // is_open is "1", so placeBids sends the game session "open".
        return intent.putExtra("market_name", "MORNING STAR").putExtra("game_type", "main")
                .putExtra("is_open", "1").putExtra("is_close", "1")
                .putExtra("open_time", "10:00 AM").putExtra("close_time", "11:00 AM");
    }

    /** The game screen started with this intent, once the wallet has been fetched. */
    private UniversalBettingActivity open(Class<? extends UniversalBettingActivity> game,
                                          Intent intent) {
        UniversalBettingActivity activity = Robolectric.buildActivity(game, intent).setup().get();
        TextView wallet = activity.findViewById(R.id.header_wallet);
        // Checking only the integer part, such as "1000", matches the header however its decimals
        // are written.
        String shown = String.valueOf((int) standIn.server().wallet(MOBILE));
        StandInRule.await(() -> wallet.getText().toString().contains(shown));
        return activity;
    }

    private UniversalBettingActivity open(Class<? extends UniversalBettingActivity> game) {
        return open(game, marketExtras(new Intent(app, game)));
    }

    private static void addBid(UniversalBettingActivity activity, String digit, String points) {
        ((TextView) activity.findViewById(R.id.bid_digit_input)).setText(digit);
        ((TextView) activity.findViewById(R.id.bid_points_input)).setText(points);
        activity.findViewById(R.id.add_bid_button).performClick();
    }

    /** The list laid out as it is now. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A fixed 480 by 4000 size is tall enough to bind every row these tests add.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static RecyclerView rows(UniversalBettingActivity activity) {
        return laidOut(activity.findViewById(R.id.bid_list));
    }

    private static View row(UniversalBettingActivity activity, int position) {
        // Returns null if the position is not laid out, so callers use only positions that exist.
        return rows(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Submit, then the confirmation's view. */
    private static View submit(UniversalBettingActivity activity) {
        activity.findViewById(R.id.submit_bids_button).performClick();
        // The confirmation is the most recent AlertDialog, and its views are read from the
        // window's decor view.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    private JSONArray placed() {
        // Every bid the server has recorded for this mobile, so counts keep growing within a test.
        return standIn.server().bids(MOBILE);
    }

    @Test
    public void singleAnkFromPanelListIsConfirmedAndPlaced() throws Exception {
        PanelListActivity panels = Robolectric.buildActivity(PanelListActivity.class,
                marketExtras(new Intent(app, PanelListActivity.class))).setup().get();
        RecyclerView cards = laidOut(panels.findViewById(R.id.panel_list_recycler));
        // Position 6 is the Single Ank card, as the next line asserts.
        View card = cards.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Single Ank", text(card, R.id.panel_title));
        card.performClick();
        // The started intent carries the extras PanelListActivity passed on, so it is reused to
        // open the game.
        Intent started = shadowOf(panels).getNextStartedActivity();
        assertEquals(SingleAnkActivity.class.getName(), started.getComponent().getClassName());
        UniversalBettingActivity activity = open(SingleAnkActivity.class, started);
        addBid(activity, "3", "100");
        addBid(activity, "7", "50");
        addBid(activity, "9", "20");
        // Each delete rebinds every row, so both taps hit position 0: [3, 7, 9] becomes [7, 9],
        // then [9].
        row(activity, 0).findViewById(R.id.bid_delete).performClick();
        row(activity, 0).findViewById(R.id.bid_delete).performClick();
        assertEquals(1, rows(activity).getAdapter().getItemCount());
        assertEquals("9", text(row(activity, 0), R.id.bid_digit_text));
        addBid(activity, "4", "30");

        // The two bids are 9 for 20 and 4 for 30, so the total is 50 and the wallet goes from 1000
        // to 950.
        View view = submit(activity);
        assertTrue(text(view, R.id.dialog_header).startsWith("MORNING STAR - "));
        assertEquals("2", text(view, R.id.total_bids));
        assertEquals("₹50", text(view, R.id.total_amount));
        assertEquals("₹1000", text(view, R.id.wallet_before));
        assertEquals("₹950", text(view, R.id.wallet_after));
        view.findViewById(R.id.cancel_button).performClick();
        // Idling the main looper lets the dismissal finish before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cancelling places nothing.
        assertEquals(0, placed().length());

        // Submitting again opens a fresh dialog, and this time it is confirmed.
        submit(activity).findViewById(R.id.submit_button).performClick();
        StandInRule.await(() -> placed().length() == 2);
        assertEquals(950.0, standIn.server().wallet(MOBILE), 0);
        // The game name sent is the screen's title.
        assertEquals("Single Ank", placed().getJSONObject(0).getString("game"));
        assertEquals("MORNING STAR", placed().getJSONObject(0).getString("market"));
        StandInRule.await(() -> activity.findViewById(R.id.success_text).isShown());
        View screen = activity.getWindow().getDecorView();
        assertEquals("Bid Submitted Successfully!", text(screen, R.id.success_text));
        // On success the list is cleared and the header shows the wallet returned with the answer.
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        assertTrue(text(screen, R.id.header_wallet).contains("950"));
    }

    @Test
    public void ownAndUniversalRowsDeleteAndSubmit() throws Exception {
        // The two games cover both row-delete paths this test names: an adapter with its own
        // opcode and one using OWN_ROWS.
        for (Class<? extends UniversalBettingActivity> game : Arrays.asList(
                JodiDigitActivity.class, SingleDigitBoxActivity.class)) {
            UniversalBettingActivity activity = open(game);
            int before = placed().length();
            addBid(activity, "12", "10");
            addBid(activity, "34", "20");
            // Deleting row 0 leaves only 34 for 20 points to be placed.
            row(activity, 0).findViewById(R.id.bid_delete).performClick();
            submit(activity).findViewById(R.id.submit_button).performClick();
            StandInRule.await(() -> placed().length() == before + 1);
            assertEquals("34", placed().getJSONObject(before).getString("digit"));
            assertEquals(activity.getTitle(), placed().getJSONObject(before).getString("game"));
        }
        // Each game placed 20 points: 1000 − 20 − 20 = 960.
        assertEquals(960.0, standIn.server().wallet(MOBILE), 0);
    }

    @Test
    public void emptyAndOverWalletBidsAreRefused() {
        UniversalBettingActivity activity = open(DoublePanaBoxActivity.class);
        // With no bids, submit shows a toast and no dialog.
        activity.findViewById(R.id.submit_bids_button).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.bets_no_bids), ShadowToast.getTextOfLatestToast());

        // Empty points fail to parse, count as 0, and are refused.
        addBid(activity, "123", "");
        assertEquals(app.getString(R.string.bets_enter_digit_points), ShadowToast.getTextOfLatestToast());
        // 5000 points is more than the 1000 wallet, so the server refuses the bid and the refusal
        // reaches showBidError.
        addBid(activity, "123", "5000");
        submit(activity).findViewById(R.id.submit_button).performClick();
        StandInRule.await(() -> "Insufficient wallet balance"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.findViewById(R.id.loading_text).isShown());
        assertEquals(0, placed().length());
        assertEquals(1000.0, standIn.server().wallet(MOBILE), 0);
        // A refused submit hides the loading text, places nothing and keeps the row in the list.
        assertEquals(1, rows(activity).getAdapter().getItemCount());
    }
}
