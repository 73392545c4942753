/*
 * Binds rows of the result-history and referral adapters directly, without a RecyclerView, and
 * checks the text each row shows. It then taps each bottom navigation item and checks that the
 * screen it starts opens with the expected action bar title. bind builds one holder and binds one
 * position, and text reads one TextView from that holder. opens builds a fresh source screen for
 * each tap and clears the recorded starts afterwards, so each check sees only its own Intent.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** The result and referral lists' rows, and the screens the bottom navigation opens. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndNavigationTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    /**
     * The FrameLayout gives createViewHolder a parent to inflate against, and view type 0 is
     * passed for every row.
     */
    private <H extends RecyclerView.ViewHolder> H bind(RecyclerView.Adapter<H> adapter, int position) {
        H row = adapter.createViewHolder(new FrameLayout(app), 0);
        adapter.bindViewHolder(row, position);
        return row;
    }

    @Test
    public void resultHistoryShowsBothColumnsAndADashWhereAListIsShorter() {
        // Two markets and one result give two rows, so the count follows the longer list, and row
        // 1 shows a dash for its missing result.
        ResultHistoryAdapter results = new ResultHistoryAdapter(app,
                new ArrayList<>(Arrays.asList("MORNING STAR", "KALYAN")), new ArrayList<>(Collections.singletonList("123-65-456")));
        assertEquals(2, results.getItemCount());
        ResultHistoryAdapter.ResultViewHolder first = bind(results, 0);
        assertEquals("MORNING STAR", text(first, R.id.market));
        assertEquals("123-65-456", text(first, R.id.result));
        assertEquals("-", text(bind(results, 1), R.id.result));

        // A null market list counts as empty: the single result still makes a row, and its market
        // column shows a dash.
        ResultHistoryAdapter noMarkets = new ResultHistoryAdapter(app, null, new ArrayList<>(Collections.singletonList("4")));
        assertEquals("-", text(bind(noMarkets, 0), R.id.market));
    }

    @Test
    public void referralStatsShowNameMobileAmountsAndJoinedDate() {
        ReferralStatsAdapter referrals = new ReferralStatsAdapter(Arrays.asList(
                new ReferralStatsActivity.ReferralItem("ravi", "9876500001", 1500, 75.5, "01 May 2024")));
        ReferralStatsAdapter.ReferralViewHolder row = bind(referrals, 0);
        // The avatar shows the name's first letter in upper case, amounts carry a rupee sign, and
        // the commission keeps two decimals, so 75.5 shows as 75.50.
        assertEquals("R", text(row, R.id.referral_avatar_text));
        assertEquals("ravi", text(row, R.id.referral_name_text));
        assertEquals("9876500001", text(row, R.id.referral_mobile_text));
        assertEquals("₹1500", text(row, R.id.referral_bidding_text));
        assertEquals("₹75.50", text(row, R.id.referral_commission_text));
        assertEquals("01 May 2024", text(row, R.id.referral_joined_date_text));

        // A row first shown far down the list waits no more than half a second to fade in.
        ReferralStatsAdapter.ReferralViewHolder farRow = bind(new ReferralStatsAdapter(Collections.nCopies(61,
                new ReferralStatsActivity.ReferralItem("ravi", "9876500001", 1500, 75.5, "01 May 2024"))), 60);
        // Even at position 60 of 61, the fade-in start delay must stay at or below 500 ms, so a
        // delay that grows with position has to be capped.
        assertTrue(farRow.itemView.animate().getStartDelay() <= 500);
    }

    /** Taps nav_id on a fresh screen of the given kind; the screen it starts opens with its name. */
    private void opens(Class<? extends Activity> from, int navId, Class<? extends Activity> target, String name) {
        Robolectric.setupActivity(from).findViewById(navId).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        // The captured Intent is replayed to build the target, so the target must open from that
        // Intent alone and must not finish itself at once.
        AppCompatActivity opened = (AppCompatActivity) Robolectric.buildActivity(target, intent).setup().get();
        assertFalse(opened.isFinishing());
        assertEquals(name, opened.getSupportActionBar().getTitle().toString());
        // Clearing the recorded starts keeps the next call from reading an Intent left over from
        // this one.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void everyBottomNavigationTargetOpens() {
        AuthManager.getInstance(app).saveSession(standIn.server().signIn("9876543210"), "1", "9876543210");
        opens(NotificationSettingsActivity.class, R.id.nav_my_bid, MyBidsActivity.class, "My Bids");
        opens(NotificationSettingsActivity.class, R.id.nav_fund, FundsActivity.class, "Funds");
        opens(NotificationSettingsActivity.class, R.id.nav_passbook, PassbookActivity.class, "Passbook");
        opens(NotificationSettingsActivity.class, R.id.nav_home, HomeActivity.class, "Home");
        opens(NotificationSettingsActivity.class, R.id.nav_chart, MarketChartActivity.class, "Market Chart");
        // From MPinActivity the same nav_my_bid id opens RateDataActivity titled Rate Data, so
        // what a nav id opens depends on the screen it sits on.
        opens(MPinActivity.class, R.id.nav_my_bid, RateDataActivity.class, "Rate Data");
    }
}
