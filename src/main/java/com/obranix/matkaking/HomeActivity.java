/*
 * Main screen that wires its buttons to other screens, loads the market list once on creation and
 * refreshes the wallet on every resume. Both network calls run only when AuthManager holds a
 * non-empty session token. The market-list answer reaches showMarkets through
 * HomeResponseHandlerB. The home answer reaches TextUpdateCallback, which stores the wallet in
 * AppConfig and redraws the header.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main screen: the wallet, the market list and the entries to the other screens.
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";

    private TextView walletText;
    private LinearLayout marketListContainer;
    private ApiService apiService;
    private AuthManager authManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        apiService = ApiService.getInstance(this);
        authManager = AuthManager.getInstance(this);

        walletText = findViewById(R.id.header_wallet);
        marketListContainer = findViewById(R.id.market_list_container);

        // Starline and Jackpot use HomeViewClickHandlerB instead of open, because
        // PanelListActivity needs a title and a game type as extras.
        findViewById(R.id.starline_button).setOnClickListener(new HomeViewClickHandlerB(this, getString(R.string.starline), "starline"));
        findViewById(R.id.jackpot_button).setOnClickListener(new HomeViewClickHandlerB(this, getString(R.string.jackpot), "jackpot"));
        findViewById(R.id.mpin_button).setOnClickListener(v -> open(MPinActivity.class));
        findViewById(R.id.notification_settings_button).setOnClickListener(v -> open(NotificationSettingsActivity.class));
        findViewById(R.id.funds_button).setOnClickListener(v -> open(FundsActivity.class));
        findViewById(R.id.raw_data_button).setOnClickListener(v -> open(RawDataActivity.class));
        setupBottomNavigation();

        // The market list is fetched only here, so it reloads only when the activity is recreated,
        // not when the user returns from another screen.
        String sessionToken = authManager.getSessionToken();
        if (sessionToken != null && !sessionToken.isEmpty()) {
            apiService.getMarketList(sessionToken, new HomeResponseHandlerB(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the balance at once, before the home call answers; TextUpdateCallback redraws it
        // again on both success and error.
        UiHelper.showWalletBalance(walletText, this);
        String sessionToken = authManager.getSessionToken();
        if (sessionToken != null && !sessionToken.isEmpty()) {
            // Runs on every resume, so coming back from the funds or bid screens refreshes the
            // wallet.
            apiService.getHome(sessionToken, authManager.getMpin(), 0, 0.0, new TextUpdateCallback(this, walletText));
        }
    }

    private void setupBottomNavigation() {
        findViewById(R.id.nav_my_bid).setOnClickListener(v -> open(MyBidsActivity.class));
        findViewById(R.id.nav_fund).setOnClickListener(v -> open(FundsActivity.class));
        findViewById(R.id.nav_passbook).setOnClickListener(v -> open(PassbookActivity.class));
        findViewById(R.id.nav_chart).setOnClickListener(v -> open(MarketChartActivity.class));
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // REORDER_TO_FRONT brings an existing instance of the screen forward instead of stacking a
        // duplicate, so repeated taps on one nav entry do not deepen the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /** Puts one row per market into the list; a tap opens that market's games. */
    void showMarkets(JSONArray markets) {
        // Clears the old rows first, so a repeated call replaces the list rather than appending to
        // it.
        marketListContainer.removeAllViews();
        for (int i = 0; i < markets.length(); i++) {
            JSONObject market = markets.optJSONObject(i);
            // optJSONObject gives null for an array entry that is not an object, so such entries
            // produce no row.
            if (market == null) continue;
            // The root of item_money_row must be a TextView or this cast throws; attachToRoot is
            // false because the row is added explicitly below.
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.item_money_row, marketListContainer, false);
            row.setText(getString(R.string.market_row, market.optString("name"),
                    market.optString("open_time"), market.optString("close_time")));
            row.setOnClickListener(new HomeViewClickHandlerA(this, market));
            marketListContainer.addView(row);
        }
        Log.d(TAG, "Markets shown: " + marketListContainer.getChildCount());
    }

    /**
     * Shows the wallet from the home call in the TextView it was given, and stores it for the
     * other screens.
     */
    static class TextUpdateCallback implements ApiService.ApiCallback {
        private final HomeActivity activity;
        private final TextView target;

        TextUpdateCallback(HomeActivity activity, TextView target) {
            this.activity = activity;
            this.target = target;
        }

        @Override
        public void onSuccess(JSONObject response) {
            // Both callbacks post to the UI thread because they touch views and show Toasts.
            activity.runOnUiThread(() -> handleResponse(this, response, target));
        }

        @Override
        public void onError(String error) {
            activity.runOnUiThread(() -> handleError(this, error, target));
        }

        /**
         * A wallet key is stored, falling back to 0 if it is not numeric, e.g. {"wallet":"150.5"}
         * stores 150.5. Without it, a non-empty message is toasted. Either way the header is
         * redrawn.
         */
        static void handleResponse(TextUpdateCallback callback, JSONObject response, TextView target) {
            if (response.has("wallet")) {
                AppConfig.getInstance(callback.activity).setWalletAmount(response.optDouble("wallet", 0));
            } else if (!response.optString("message").isEmpty()) {
                Toast.makeText(callback.activity, response.optString("message"), Toast.LENGTH_SHORT).show();
            }
            UiHelper.showWalletBalance(target, callback.activity);
        }

        /**
         * The stored wallet is left unchanged; the header is still redrawn.
         */
        static void handleError(TextUpdateCallback callback, String error, TextView target) {
            Log.w(TAG, "Wallet update failed: " + error);
            Toast.makeText(callback.activity, error, Toast.LENGTH_SHORT).show();
            UiHelper.showWalletBalance(target, callback.activity);
        }
    }
}
