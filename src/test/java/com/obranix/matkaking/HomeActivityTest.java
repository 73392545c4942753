/*
 * Checks the home screen against the test server from StandInRule. A signed-in session is saved
 * and the screen is built, then the test waits until the header wallet shows 1000 and market rows
 * exist. Tapping the DAY MARKET row must start PanelListActivity with that market's name, session
 * flags, times and the game type main.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void showsTheWalletAndOpensTheTappedMarketsGames() {
        // The server issues a token for this mobile, and saving it with user id 1 makes the screen
        // load the wallet and markets as that user.
        String token = standIn.server().signIn("9876543210");
        AuthManager.getInstance(RuntimeEnvironment.getApplication()).saveSession(token, "1", "9876543210");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView wallet = home.findViewById(R.id.header_wallet);
        ViewGroup markets = home.findViewById(R.id.market_list_container);
        // The wallet and the market list fill in asynchronously, so the test polls until both have
        // content before it reads any row.
        StandInRule.await(() -> wallet.getText().toString().contains("1000") && markets.getChildCount() > 0);

        // DAY MARKET: open session closed (is_open 0), close session open
        TextView dayMarket = null;
        // Every row is cast to TextView, and the last row whose text starts with DAY MARKET is
        // kept; with no such row, dayMarket stays null and the click throws.
        for (int i = 0; i < markets.getChildCount(); i++) {
            TextView row = (TextView) markets.getChildAt(i);
            if (row.getText().toString().startsWith("DAY MARKET")) dayMarket = row;
        }
        dayMarket.performClick();

        Intent panels = shadowOf(home).getNextStartedActivity();
        assertEquals(PanelListActivity.class.getName(), panels.getComponent().getClassName());
        assertEquals("DAY MARKET", panels.getStringExtra("market_name"));
        assertEquals("0", panels.getStringExtra("is_open"));
        assertEquals("1", panels.getStringExtra("is_close"));
        assertEquals("01:00 PM", panels.getStringExtra("open_time"));
        assertEquals("03:00 PM", panels.getStringExtra("close_time"));
        assertEquals("main", panels.getStringExtra("game_type"));
    }
}
