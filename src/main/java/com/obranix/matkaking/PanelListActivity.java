/*
 * Shows a two-column grid of bet-type cards for one market and opens the matching entry screen
 * when a card is tapped. onCreate reads the market name, open and close flags, times and game type
 * from the launching Intent. It builds the card list through buildItems, which filters three
 * index-aligned arrays by game type and by AppConfig string toggles via checkGameEnabled, and
 * hands the list and extras to PanelAdapter. The adapter passes the same extras to each screen it
 * starts, or shows a dialog instead for certain names when is_open is "0" and is_close is "1".
 * onResume repaints the wallet header, then refreshes it.
 */
package com.obranix.matkaking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Takes the six values read from its Intent in onCreate and passes them down unchanged to the
 * adapter; views are wired in onCreate and the wallet header is refreshed in onResume.
 */
public class PanelListActivity extends AppCompatActivity {

    /**
     * Header views are found once in onCreate; headerWallet is repainted by refreshWalletView on
     * every resume and again after each wallet fetch.
     */
    private TextView headerMarketName;
    private TextView headerWallet;
    private RecyclerView recyclerView;
    private ImageView headerBack;
    /**
     * Created in onCreate after the item list is built; within this class it is the only place the
     * stored extras below are passed on.
     */
    private PanelAdapter adapter;
    /**
     * Raw Intent extras, copied as they are and possibly null; they travel through PanelAdapter to
     * every game screen and to the unavailable dialog.
     */
    private String openTime;
    private String closeTime;
    /**
     * Kept as strings: the adapter compares them with the literals "0" and "1", so any other
     * value, null included, never triggers the restriction.
     */
    private String isOpen;
    private String isClose;
    /**
     * Null when the extra is absent; buildItems then takes its general branch, and the adapter
     * substitutes "main".
     */
    private String gameType;

    // ── Build panel items filtered by the bet type toggles in AppConfig ──
    private List<PanelItem> buildItems(String gameType) {
        // Fetched once per build; every toggle lookup below goes through this same instance.
        AppConfig config = AppConfig.getInstance(this);

        // All possible panel items: name, icon file and bet type key share the same index
        // We keep a master list and filter based on the toggles + gameType
        String[] masterNames = {
            "Single Digit BOX",        // 0 - Asset: signle_digit.png
            "Jodi Digit BOX",          // 1 - ic_jodidigits.png
            "Single Pana BOX",         // 2 - single_pana.png
            "Double Pana BOX",         // 3 - double_pana.png
            "Triple Pana BOX",         // 4 - ic_triplepana.png
            "All In One",              // 5 - double_pana.png
            "Single Ank",              // 6 - signle_digit.png
            "Single Ank Bulk",         // 7 - signle_digit.png
            "ODD EVEN",                // 8 - ic_oddeven.png
            "Red Bracket",             // 9 - ic_spmotor.png
            "Jodi Digit",              // 10 - ic_jodidigits.png
            "Jodi Bulk",               // 11 - ic_jodidigits.png
            "Family Jodi (Group)",     // 12 - ic_panel_group.png
            "Digit Base Jodi",         // 13 - ic_jodidigits.png
            "Single Pana",             // 14 - single_pana.png
            "Single Pana Bulk",        // 15 - single_pana.png
            "Double Pana",             // 16 - double_pana.png
            "Double Pana Bulk",        // 17 - double_pana.png
            "Triple Pana",             // 18 - ic_triplepana.png
            "Panel Family Group",      // 19 - ic_panel_group.png
            "SP-DP-TP",                // 20 - ic_spdptp.png
            "Choice Pana SP-DP",       // 21 - ic_panel_group.png
            "SP Motor",                // 22 - ic_spmotor.png
            "DP Motor",                // 23 - ic_dpmotor.png
            "Two Digit Panel (CP Panel)", // 24 - double_pana.png
            "Full Sangam",             // 25 - ic_dpmotor.png
            "Half Sangam - Open",      // 26 - ic_dpmotor.png
            "Half Sangam - Close",     // 27 - ic_dpmotor.png
            "Half Sangam Family A",     // 28 - ic_dpmotor.png
            "Half Sangam Family B",     // 29 - ic_dpmotor.png
            "Full Sangam Family",      // 30 - ic_oddeven.png
        };
        // Must keep the same length and order as masterNames, because the loops index this array
        // with masterNames' indices: a shorter array throws ArrayIndexOutOfBoundsException, and a
        // shifted one pairs names with the wrong icon.
        String[] masterIcons = {
            "signle_digit.png",   // Single Digit BOX → signle_digit.png
            "ic_jodidigits.png",  // Jodi Digit BOX
            "single_pana.png",    // Single Pana BOX → single_pana.png
            "double_pana.png",    // Double Pana BOX → double_pana.png
            "ic_triplepana.png",  // Triple Pana BOX → ic_triplepana.png
            "double_pana.png",    // All In One → double_pana.png
            "signle_digit.png",   // Single Ank → signle_digit.png
            "signle_digit.png",   // Single Ank Bulk → signle_digit.png
            "ic_oddeven.png",     // ODD EVEN → ic_oddeven.png
            "ic_spmotor.png",     // Red Bracket → ic_spmotor.png
            "ic_jodidigits.png",  // Jodi Digit
            "ic_jodidigits.png",  // Jodi Bulk
            "ic_panel_group.png",     // Family Jodi (Group)
            "ic_jodidigits.png",  // Digit Base Jodi
            "single_pana.png",    // Single Pana → single_pana.png
            "single_pana.png",    // Single Pana Bulk → single_pana.png
            "double_pana.png",    // Double Pana → double_pana.png
            "double_pana.png",    // Double Pana Bulk → double_pana.png
            "ic_triplepana.png",  // Triple Pana → ic_triplepana.png
            "ic_panel_group.png",     // Panel Family Group
            "ic_spdptp.png",      // SP-DP-TP
            "ic_panel_group.png",     // Choice Pana SP-DP
            "ic_spmotor.png",     // SP Motor
            "ic_dpmotor.png",     // DP Motor → ic_dpmotor.png
            "double_pana.png",    // Two Digit Panel → double_pana.png
            "ic_dpmotor.png",     // Full Sangam → ic_dpmotor.png
            "ic_dpmotor.png",     // Half Sangam - Open → ic_dpmotor.png
            "ic_dpmotor.png",     // Half Sangam - Close → ic_dpmotor.png
            "ic_dpmotor.png",     // Half Sangam Family A → ic_dpmotor.png
            "ic_dpmotor.png",     // Half Sangam Family B → ic_dpmotor.png
            "ic_oddeven.png",     // Full Sangam Family → ic_oddeven.png
        };
        // Bet type keys checked against the AppConfig toggles
        String[] betTypeColumns = {
            "single_digit_box",  // Single Digit BOX
            "jodi_digit_box",    // Jodi Digit BOX
            "single_pana_box",   // Single Pana BOX
            "double_pana_box",   // Double Pana BOX
            "triple_pana_box",   // Triple Pana BOX
            "all_in_one",        // All In One
            "single",            // Single Ank
            "single_bulk",       // Single Ank Bulk
            "odd_even",          // ODD EVEN
            "red_bracket",       // Red Bracket
            "jodi",              // Jodi Digit
            "jodi_bulk",         // Jodi Bulk
            "group_jodi",        // Family Jodi (Group)
            "digit_based_jodi",  // Digit Base Jodi
            "single_pana",       // Single Pana
            "single_pana_bulk",  // Single Pana Bulk
            "double_pana",       // Double Pana
            "double_pana_bulk",  // Double Pana Bulk
            "triple_pana",       // Triple Pana
            "panel_group",       // Panel Family Group
            "spdptp",            // SP-DP-TP
            "choice_pana",       // Choice Pana SP-DP
            "sp_motor",          // SP Motor
            "dp_motor",          // DP Motor
            "two_digit",         // Two Digit Panel
            "full_sangam",       // Full Sangam
            "half_sangam_open",  // Half Sangam - Open
            "half_sangam_close", // Half Sangam - Close
            "half_sangam_family_a", // Half Sangam Family A
            "half_sangam_family_b", // Half Sangam Family B
            "full_sangam_family", // Full Sangam Family
        };

        // Allowed names for this gameType
        String[] allowedForStarline = {
            "Single Digit BOX","Single Pana BOX","Double Pana BOX","Triple Pana BOX",
            "Single Ank","Single Ank Bulk","ODD EVEN",
            "Single Pana","Single Pana Bulk","Double Pana","Double Pana Bulk","Triple Pana",
            "Panel Family Group","SP-DP-TP","Choice Pana SP-DP","SP Motor","DP Motor",
            "Two Digit Panel (CP Panel)"
        };
        // Jackpot gets at most these five cards, and any whose toggle is off is dropped, so the
        // grid can end up empty.
        String[] allowedForJackpot = {
            "Red Bracket","Jodi Digit","Jodi Bulk","Family Jodi (Group)","Digit Base Jodi"
        };

        // Filled in step, one name and one icon per accepted index, so both lists end with the
        // same size.
        ArrayList<String> finalNames = new ArrayList<>();
        ArrayList<String> finalIcons = new ArrayList<>();

        // Putting the literal first keeps the comparison null-safe, so a missing game_type extra
        // reaches the final else branch instead of throwing.
        if ("starline".equals(gameType)) {
            // The output follows the order of the allowed list, not the master arrays, so
            // reordering allowedForStarline reorders the grid; a name missing from masterNames
            // matches nothing and is skipped without notice.
            for (String req : allowedForStarline) {
                for (int i = 0; i < masterNames.length; i++) {
                    if (req.equals(masterNames[i])) {
                        // The toggle is looked up through the same index i, so the key at
                        // betTypeColumns[i] must belong to masterNames[i].
                        boolean isEnabled = checkGameEnabled(config, betTypeColumns[i]);
                        if (isEnabled) {
                            finalNames.add(masterNames[i]);
                            finalIcons.add(masterIcons[i]);
                        }
                        // Stops at the first match, so a name listed twice in masterNames would
                        // always resolve to its first index.
                        break;
                    }
                }
            }
        } else if ("jackpot".equals(gameType)) {
            // Same lookup as the starline branch, driven by the jackpot list instead.
            for (String req : allowedForJackpot) {
                for (int i = 0; i < masterNames.length; i++) {
                    if (req.equals(masterNames[i])) {
                        boolean isEnabled = checkGameEnabled(config, betTypeColumns[i]);
                        if (isEnabled) {
                            finalNames.add(masterNames[i]);
                            finalIcons.add(masterIcons[i]);
                        }
                        break;
                    }
                }
            }
        } else {
            // Main and other game types: Show all, but filter by toggle
            for (int i = 0; i < masterNames.length; i++) {
                // Every master entry is a candidate here, in master order. For example, with all
                // 31 toggles "1" or empty the grid shows 31 cards, and setting the "jodi" value to
                // "0" removes only Jodi Digit.
                boolean isEnabled = checkGameEnabled(config, betTypeColumns[i]);
                if (isEnabled) {
                    finalNames.add(masterNames[i]);
                    finalIcons.add(masterIcons[i]);
                }
            }
        }

        // finalNames and finalIcons are always appended together, so index i refers to the same
        // item in both.
        ArrayList<PanelItem> result = new ArrayList<>();
        for (int i = 0; i < finalNames.size(); i++) {
            // Cards are wrapped in list order, which is the order the grid lays them out: even
            // positions in the left column, odd positions in the right.
            result.add(new PanelItem(finalNames.get(i), finalIcons.get(i), i + 1));
        }
        return result;
    }

    /**
     * Maps a bet type key to its AppConfig getter. Keys that match no case are treated as enabled,
     * through the empty value of the default branch.
     */
    private static Boolean checkGameEnabled(AppConfig config, String betType) {
        // Starts empty, so a key that matches no case reaches the empty-string rule below.
        String val = "";
        // A String switch compares with equals, so keys are case-sensitive: "Jodi" matches no case
        // and would count as enabled.
        switch (betType) {
            case "single_digit_box": val = config.getSingleDigitBox(); break;
            case "jodi_digit_box":   val = config.getJodiDigitBox(); break;
            case "single_pana_box":  val = config.getSinglePanaBox(); break;
            case "double_pana_box":  val = config.getDoublePanaBox(); break;
            case "triple_pana_box":  val = config.getTriplePanaBox(); break;
            case "all_in_one":       val = config.getAllInOne(); break;
            case "single":           val = config.getSingle(); break;
            case "single_bulk":      val = config.getSingleBulk(); break;
            case "odd_even":         val = config.getOddEven(); break;
            case "red_bracket":      val = config.getRedBracket(); break;
            case "jodi":             val = config.getJodi(); break;
            case "jodi_bulk":        val = config.getJodiBulk(); break;
            case "group_jodi":       val = config.getGroupJodi(); break;
            case "digit_based_jodi": val = config.getDigitBasedJodi(); break;
            case "single_pana":      val = config.getSinglePana(); break;
            case "single_pana_bulk": val = config.getSinglePanaBulk(); break;
            case "double_pana":      val = config.getDoublePana(); break;
            case "double_pana_bulk": val = config.getDoublePanaBulk(); break;
            case "triple_pana":      val = config.getTriplePana(); break;
            case "panel_group":      val = config.getPanelGroup(); break;
            case "spdptp":           val = config.getSpdptp(); break;
            case "choice_pana":      val = config.getChoicePana(); break;
            case "sp_motor":         val = config.getSpMotor(); break;
            case "dp_motor":         val = config.getDpMotor(); break;
            case "two_digit":        val = config.getTwoDigit(); break;
            case "full_sangam":      val = config.getFullSangam(); break;
            case "half_sangam_open": val = config.getHalfSangamOpen(); break;
            case "half_sangam_close":val = config.getHalfSangamClose(); break;
            case "half_sangam_family_a": val = config.getHalfSangamFamilyA(); break;
            case "half_sangam_family_b": val = config.getHalfSangamFamilyB(); break;
            case "full_sangam_family": val = config.getFullSangamFamily(); break;
            default: val = ""; break;
        }
        // An empty value returned by a getter also lands here, so an unset toggle still shows its
        // card.
        if (val.isEmpty()) return true; // default to true if no setting found
        // Only the exact string "1" enables a set toggle, so "0", "true" and " 1" all return
        // false. For example, getJodi() returning "0" hides Jodi Digit, while "" or "1" shows it.
        return "1".equals(val);
    }

    /**
     * Ends this screen, so the user returns to whichever activity started it.
     */
    private void handleBackClick(View view) {
        finish();
    }

    /**
     * Called directly in onResume and again through refreshWalletOnUiThread once a fetch
     * completes.
     */
    private void refreshWalletView() {
        UiHelper.showWallet(headerWallet, this);
    }

    /**
     * Wraps the repaint for the fetch callback, which may arrive on a background thread, because
     * view updates have to run on the main thread.
     */
    private void refreshWalletOnUiThread() {
        // runOnUiThread runs the Runnable immediately when already on the main thread and
        // otherwise posts it to the main looper.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshWalletView();
            }
        });
    }

    private void startMyBids(View view) {
        Intent intent = new Intent(this, MyBidsActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an instance of the target that is already in the
        // task to the front instead of stacking a second one; this screen stays underneath.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void startFunds(View view) {
        Intent intent = new Intent(this, FundsActivity.class);
        // Same reorder-to-front launch as the bids screen, so this grid remains in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void startPassbook(View view) {
        Intent intent = new Intent(this, PassbookActivity.class);
        // Same launch pattern again; Back from the passbook returns to this grid.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    private void startHome(View view) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Unlike the other bar targets, going home also finishes this screen, so Back from home
        // does not return here.
        finish();
    }

    private void startMarketChart(View view) {
        Intent intent = new Intent(this, MarketChartActivity.class);
        // Same launch pattern as the other bar targets; no market extras are passed to the chart
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Called at the end of onCreate, after setContentView; each null check lets the layout leave
     * out any of the five bar items without crashing.
     */
    private void setupBottomNavigation() {
        View navMyBid = findViewById(R.id.nav_my_bid);
        View navFund = findViewById(R.id.nav_fund);
        View navPassbook = findViewById(R.id.nav_passbook);
        View navHome = findViewById(R.id.nav_home);
        View navChart = findViewById(R.id.nav_chart);
        if (navMyBid != null) navMyBid.setOnClickListener(view -> startMyBids(view));
        if (navFund != null) navFund.setOnClickListener(view -> startFunds(view));
        if (navPassbook != null) navPassbook.setOnClickListener(view -> startPassbook(view));
        if (navHome != null) navHome.setOnClickListener(view -> startHome(view));
        if (navChart != null) navChart.setOnClickListener(view -> startMarketChart(view));
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by LocaleHelper.setLocale becomes this activity's base before
        // anything else runs, so every resource lookup, layout inflation included, goes through
        // it.
        super.attachBaseContext(LocaleHelper.setLocale(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_panel_list);
        UiHelper.setupWindow(this);

        recyclerView = findViewById(R.id.panel_list_recycler);
        headerMarketName = findViewById(R.id.header_market_name);
        headerWallet = findViewById(R.id.header_wallet);
        headerBack = findViewById(R.id.header_back);
        // headerBack is used without a null check, so the layout has to contain header_back or
        // onCreate throws here.
        headerBack.setOnClickListener(view -> handleBackClick(view));

        // The market name is shown in the header and later read back from it for the adapter.
        String marketName = getIntent().getStringExtra("market_name");
        headerMarketName.setText(marketName);
        // Being selected is what lets a TextView with marquee ellipsizing scroll, so a long market
        // name keeps moving without focus.
        headerMarketName.setSelected(true);

        // is_open and is_close are kept unparsed; PanelAdapter compares them with "0" and "1".
        isOpen = getIntent().getStringExtra("is_open");
        isClose = getIntent().getStringExtra("is_close");
        openTime = getIntent().getStringExtra("open_time");
        closeTime = getIntent().getStringExtra("close_time");
        gameType = getIntent().getStringExtra("game_type");

        // Two spans; the item decoration below hard-codes the same count in position % 2.
        GridLayoutManager lm = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(lm);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need no relayout of the list itself.
        recyclerView.setHasFixedSize(true);

        // Add Spacing for uniform gap
        int spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        // spacing is 2dp converted to pixels and truncated by the int cast, for example 6px at
        // density 3 or 5px at density 2.5. The count check lets only one decoration add offsets,
        // even if this ran against a list that already had one.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Uses the adapter position, so offsets follow the item's place in the data; a
                    // view with no adapter position returns without having offsets set here.
                    int position = parent.getChildAdapterPosition(view);
                    if (position == RecyclerView.NO_POSITION) return;
                    // This depends on the grid having 2 spans and every item taking one span. If
                    // the GridLayoutManager's span count changes, this modulus must change too.
                    int column = position % 2; // 2 spans

                    // Splits one spacing across the outer edges and the middle: with spacing 6,
                    // column 0 gets left 6 and right 3, and column 1 gets left 3 and right 6, so
                    // both outer margins and the centre gap (3+3) are 6px. Integer division keeps
                    // the centre exact for odd values too: spacing 5 gives 5|2 and 3|5, a centre
                    // gap of 5.
                    outRect.left = spacing - column * spacing / 2;
                    outRect.right = (column + 1) * spacing / 2;
                    // The first row (positions 0 and 1) sits flush with the top, and each later
                    // row is pushed down by spacing, which gives a gap between rows and none below
                    // the last row.
                    outRect.top = position < 2 ? 0 : spacing;
                    outRect.bottom = 0;
                }
            });
        }
        // The raw extra, possibly null, is passed here; the adapter receives the same value and
        // maps null to "main".
        List<PanelItem> items = buildItems(gameType);
        // The market name is taken back from the header TextView, so the adapter and every screen
        // it opens receive the text as displayed.
        adapter = new PanelAdapter(this, items, headerMarketName.getText().toString(), isOpen, isClose, openTime, closeTime, gameType);
        recyclerView.setAdapter(adapter);

        // Setup Bottom Nav
        setupBottomNavigation();
    }

    @Override
    public void onResume() {
        // Runs on first display and again on every return to this screen, for example after
        // placing a bet on a game screen.
        super.onResume();
        try {
            // Paints the wallet from its current state at once, then fetchWallet repaints it when
            // its callback fires; any exception from either call is swallowed so that resuming
            // never fails because of the wallet header.
            refreshWalletView();
            UiHelper.fetchWallet(this, () -> refreshWalletOnUiThread());
        } catch (Exception e) {
            // Ignore
        }
    }

    // ── Adapter ───────────────────────────────────────────────────────────
    public static class PanelItem {
        /**
         * name is the card title and also the key that isRestrictedGame and openGameScreen compare
         * by exact string, so renaming an entry in masterNames has to be matched there; iconFile
         * is a path inside the app's assets, opened by loadIcon.
         */
        public final String name;
        public final String iconFile;
        public PanelItem(String name, String iconFile, int number) {
            this.name     = name;
            this.iconFile = iconFile;
        }
    }

    /**
     * Binds the PanelItem cards and routes taps; it holds the activity's context and the six
     * values every started screen receives.
     */
    public static class PanelAdapter extends RecyclerView.Adapter<PanelAdapter.PanelViewHolder> {

        public final Context context;
        public final List<PanelItem> items;
        public final String marketName;
        public final String isOpen;
        public final String isClose;
        public final String openTime;
        public final String closeTime;
        public final String gameType;

        public PanelAdapter(
                Context context,
                List<PanelItem> items,
                String marketName, String isOpen, String isClose, String openTime, String closeTime, String gameType
        ) {
            this.context    = context;
            // A null list becomes an empty fixed-size list, so getItemCount returns 0 instead of
            // throwing.
            this.items      = items == null ? Arrays.<PanelItem>asList() : items;
            this.marketName = marketName;
            this.isOpen     = isOpen;
            this.isClose    = isClose;
            this.openTime   = openTime;
            this.closeTime  = closeTime;
            // Screens started from here always get a non-null game_type, which is "main" when the
            // Intent carried none.
            this.gameType   = gameType == null ? "main" : gameType;
        }

        /**
         * Applies only to tap handling; restricted cards are still listed and bound like any
         * other.
         */
        private boolean isRestrictedGame(String name) {
            // Returns true only when isOpen equals "0" and isClose equals "1"; with isOpen "1", or
            // either value null, no name is restricted. For example, flags "0" and "1" with "Half
            // Sangam - Open" give true, while "Single Pana" gives false for any flags.
            if (!"0".equals(isOpen) || !"1".equals(isClose)) return false;

            return name.equals("Jodi Digit BOX") ||
                   name.equals("Red Bracket") ||
                   name.equals("Jodi Digit") ||
                   name.equals("Jodi Bulk") ||
                   name.equals("Family Jodi (Group)") ||
                   name.equals("Digit Base Jodi") ||
                   name.equals("Full Sangam") ||
                   name.equals("Half Sangam - Open") ||
                   name.equals("Half Sangam - Close") ||
                   name.equals("Half Sangam Family A") ||
                   name.equals("Half Sangam Family B") ||
                   name.equals("Full Sangam Family");
        }

        /**
         * The flags are final values set at construction, so every tap is checked against the
         * values this screen was launched with.
         */
        private void openGameScreen(PanelItem item, View view) {
            String itemName = item.name;
            if (isRestrictedGame(itemName)) {
                showUnavailable(itemName);
                return;
            }

            // An exact name match selects the target class. Every branch passes the same six
            // extras under the keys PanelListActivity itself reads: market_name, game_type,
            // is_open, is_close, open_time and close_time.
            if (itemName.equals("Single Ank")) {
                Intent i = new Intent(context, SingleAnkActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                // context is the PanelListActivity passed in onCreate, so starting from it needs
                // no FLAG_ACTIVITY_NEW_TASK and stacks the game screen above this one.
                context.startActivity(i);
            } else if (itemName.equals("Single Ank Bulk")) {
                Intent i = new Intent(context, SingleDigitBulkActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Jodi Digit")) {
                Intent i = new Intent(context, JodiDigitActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Jodi Bulk")) {
                Intent i = new Intent(context, JodiBulkActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Family Jodi (Group)")) {
                Intent i = new Intent(context, GroupJodiActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Panel Family Group")) {
                Intent i = new Intent(context, PanelGroupActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Digit Base Jodi")) {
                Intent i = new Intent(context, DigitBaseJodiActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Single Pana Bulk")) {
                Intent i = new Intent(context, SinglePanaBulkActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Double Pana Bulk")) {
                Intent i = new Intent(context, DoublePanaBulkActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("SP-DP-TP")) {
                Intent i = new Intent(context, SpDpTpActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Choice Pana SP-DP")) {
                Intent i = new Intent(context, ChoicePanaSpDpTpActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("SP Motor")) {
                Intent i = new Intent(context, SpMotorActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("DP Motor")) {
                Intent i = new Intent(context, DpMotorActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Single Pana")) {
                Intent i = new Intent(context, SinglePanaActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Double Pana")) {
                Intent i = new Intent(context, DoublePanaActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Triple Pana")) {
                Intent i = new Intent(context, TriplePanaActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Single Digit BOX")) {
                Intent i = new Intent(context, SingleDigitBoxActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Jodi Digit BOX")) {
                Intent i = new Intent(context, JodiDigitBoxActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Triple Pana BOX")) {
                Intent i = new Intent(context, TriplePanaBoxActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Single Pana BOX")) {
                Intent i = new Intent(context, SinglePanaBoxActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Double Pana BOX")) {
                Intent i = new Intent(context, DoublePanaBoxActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("All In One")) {
                Intent i = new Intent(context, AllInOneActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("ODD EVEN")) {
                Intent i = new Intent(context, OddEvenActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Red Bracket")) {
                Intent i = new Intent(context, RedBracketActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Two Digit Panel (CP Panel)")) {
                Intent i = new Intent(context, TwoDigitPanelActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Full Sangam")) {
                Intent i = new Intent(context, FullSangamActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Half Sangam - Open")) {
                Intent i = new Intent(context, HalfSangamOpenActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Half Sangam - Close")) {
                Intent i = new Intent(context, HalfSangamCloseActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Full Sangam Family")) {
                Intent i = new Intent(context, FullSangamFamilyActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Half Sangam Family A")) {
                Intent i = new Intent(context, HalfSangamFamilyAActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else if (itemName.equals("Half Sangam Family B")) {
                Intent i = new Intent(context, HalfSangamFamilyBActivity.class);
                i.putExtra("market_name", marketName);
                i.putExtra("game_type",   gameType);
                i.putExtra("is_open",     isOpen);
                i.putExtra("is_close",    isClose);
                i.putExtra("open_time",   openTime);
                i.putExtra("close_time",  closeTime);
                context.startActivity(i);
            } else {
                // Every name in masterNames has a branch above, so this only shows when an entry
                // is added to the master list without a matching branch; the toast simply displays
                // the name.
                Toast.makeText(context, itemName, Toast.LENGTH_SHORT).show();
            }
        }

        @NonNull
        @Override
        public PanelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the view itself; passing parent
            // still lets the card's layout_* attributes resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_panel_card, parent, false);
            return new PanelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PanelViewHolder holder, int position) {
            // RecyclerView supplies positions from 0 to getItemCount() - 1, so this get stays
            // within the list.
            PanelItem item = items.get(position);

            holder.title.setText(item.name);
            holder.title.setSelected(true); // Start marquee automatically

            // The asset is decoded on the main thread at every bind, since no bitmap is kept
            // between binds.
            loadIcon(holder.icon, item.iconFile);

            // Set on every bind because holders are recycled; the lambda captures this position's
            // item and replaces the previous card's listener.
            holder.itemView.setOnClickListener(view -> openGameScreen(item, view));

            // Posted so the reads run after the pending layout pass, when the item view has its
            // measured width.
            holder.itemView.post(() -> measureHolder(holder));
        }

        static void prepareHolder(PanelViewHolder holder) {
            measureHolder(holder);
        }

        private static void measureHolder(PanelViewHolder holder) {
            holder.itemView.getWidth();
            holder.itemView.getLayoutParams();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A failure to open leaves bm null, and BitmapFactory.decodeStream also returns null for
         * data it cannot decode, so both cases end in the fallback.
         */
        private void loadIcon(ImageView imageView, String fileName) {
            Bitmap bm = null;
            InputStream is = null;
            try {
                is = context.getAssets().open(fileName);
                bm = BitmapFactory.decodeStream(is);
            } catch (IOException ignored) {
                // file missing — bitmap stays null, fallback used below
            } finally {
                // Closes the stream on every path; a failure on close is ignored because the
                // bitmap is already decoded or absent by then.
                if (is != null) try { is.close(); } catch (IOException ignored) { }
            }
            if (bm != null) {
                imageView.setImageBitmap(bm);
                // Clears the grey that a recycled ImageView may still carry from an earlier
                // fallback bind.
                imageView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            } else {
                // Fallback: use a generic icon on a grey background
                imageView.setImageResource(android.R.drawable.ic_menu_gallery);
                // An ARGB value with full alpha, so the grey is opaque.
                imageView.setBackgroundColor(0xFFE0E0E0); // light grey so it's visible
            }
        }

        /**
         * Shows a MessageDialog with the card name and this market's open and close times; the
         * dismiss listener does nothing, so closing the dialog leaves the grid unchanged.
         */
        private void showUnavailable(String itemName) {
            MessageDialog.MessageDialogListener dismissListener = new MessageDialog.MessageDialogListener() {
                @Override
                public void onDismiss() {}
            };
            MessageDialog dialog = new MessageDialog(context, itemName, openTime, closeTime, dismissListener);
            dialog.show();
        }

        /**
         * Looks up the icon and title once per inflated card; onBindViewHolder reuses them on
         * every rebind.
         */
        public static class PanelViewHolder extends RecyclerView.ViewHolder {
            public final ImageView icon;
            public final TextView  title;
            public PanelViewHolder(@NonNull View itemView) {
                super(itemView);
                // findViewById returns null if item_panel_card lacks these ids, and the first bind
                // would then throw on holder.title or holder.icon.
                icon  = itemView.findViewById(R.id.panel_icon);
                title = itemView.findViewById(R.id.panel_title);
            }
        }
    }

}
