/*
 * Checks the list of games shown for a market. open builds the screen from an Intent carrying the
 * market's name, game type, session flags and times. games reads the names from the adapter's
 * items, and tap clicks one row and idles the looper. The tests check which games each game type
 * lists after the config switches some off. They also check that a tap starts the game with the
 * same extras unless that game's session is closed, in which case a dialog with the market times
 * appears instead.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PanelListActivityTest {

    @Rule
    public StandInRule standIn = new StandInRule();

    private PanelListActivity open(String gameType, String isOpen, String isClose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PanelListActivity.class)
                .putExtra("market_name", "DAY MARKET").putExtra("game_type", gameType)
                .putExtra("is_open", isOpen).putExtra("is_close", isClose)
                .putExtra("open_time", "01:00 PM").putExtra("close_time", "03:00 PM");
        PanelListActivity activity = Robolectric.buildActivity(PanelListActivity.class, intent).setup().get();
        // Idling lets the list bind its rows, so findViewHolderForAdapterPosition can find them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static List<String> games(PanelListActivity activity) {
        RecyclerView list = activity.findViewById(R.id.panel_list_recycler);
        List<String> names = new ArrayList<>();
        for (PanelListActivity.PanelItem item : ((PanelListActivity.PanelAdapter) list.getAdapter()).items) {
            names.add(item.name);
        }
        return names;
    }

    private static void tap(PanelListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.panel_list_recycler);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachMarketListsItsGamesWithoutThoseSwitchedOff() throws Exception {
        // jodi and single are set to 0 in the server config, which is then fetched and saved
        // through AppConfig, so screens built afterwards read that config. saved marks completion
        // because the callback arrives later.
        standIn.server().config().put("jodi", "0").put("single", "0");
        Context app = RuntimeEnvironment.getApplication();
        boolean[] saved = {false};
        ApiService.getInstance(app).getConfig(1, null, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                AppConfig.getInstance(app).saveConfig(response);
                saved[0] = true;
            }

            @Override
            public void onError(String error) {
            }
        });
        StandInRule.await(() -> saved[0]);

        // A null game type lists 29 main games starting with Single Digit BOX, and neither Jodi
        // Digit nor Single Ank appears.
        List<String> main = games(open(null, "1", "1"));
        assertEquals(29, main.size());
        assertEquals("Single Digit BOX", main.get(0));
        assertFalse(main.contains("Jodi Digit") || main.contains("Single Ank"));

        // Starline lists 17 games, with neither Single Ank nor Red Bracket among them.
        List<String> starline = games(open("starline", "1", "1"));
        assertEquals(17, starline.size());
        assertFalse(starline.contains("Single Ank") || starline.contains("Red Bracket"));

        List<String> jackpot = games(open("jackpot", "1", "1"));
        // Jackpot lists exactly these four games, in this order.
        assertEquals(List.of("Red Bracket", "Jodi Bulk", "Family Jodi (Group)", "Digit Base Jodi"), jackpot);
    }

    @Test
    public void tapOpensTheGameWithItsExtrasUnlessItsSessionIsClosed() {
        PanelListActivity activity = open(null, "1", "1");
        tap(activity, 0);
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleDigitBoxActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("DAY MARKET", game.getStringExtra("market_name"));
        // A null game type is passed on to the game as main.
        assertEquals("main", game.getStringExtra("game_type"));
        assertEquals("1", game.getStringExtra("is_open"));
        assertEquals("1", game.getStringExtra("is_close"));
        assertEquals("01:00 PM", game.getStringExtra("open_time"));
        assertEquals("03:00 PM", game.getStringExtra("close_time"));

        // With is_open 0 and is_close 1, row 1 (Jodi Digit BOX) starts nothing and shows a dialog
        // titled with the game, whose message holds both times. Row 0 (Single Digit BOX) still
        // opens.
        PanelListActivity closed = open(null, "0", "1");
        tap(closed, 1);
        assertNull(shadowOf(closed).getNextStartedActivity());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Jodi Digit BOX", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("01:00 PM") && message.contains("03:00 PM"));

        tap(closed, 0);
        assertEquals(SingleDigitBoxActivity.class.getName(),
                shadowOf(closed).getNextStartedActivity().getComponent().getClassName());
    }
}
