/*
 * Click listener bound to one market's JSON object. A tap opens PanelListActivity with the
 * market's name, open and close flags and times copied as string extras, and with game_type set to
 * main.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;

/**
 * A tap on a market row of HomeActivity: opens the market's games with its open and close values.
 */
class HomeViewClickHandlerA implements View.OnClickListener {
    private final HomeActivity activity;
    private final JSONObject market;

    HomeViewClickHandlerA(HomeActivity activity, JSONObject market) {
        this.activity = activity;
        this.market = market;
    }

    @Override
    public void onClick(View view) {
        handleClick(this);
    }

    /**
     * optString yields an empty string for a missing key, so a market without is_open sends ""
     * rather than null, and a boolean flag arrives as "true" or "false".
     */
    static void handleClick(HomeViewClickHandlerA handler) {
        Intent intent = new Intent(handler.activity, PanelListActivity.class);
        intent.putExtra("market_name", handler.market.optString("name"));
        intent.putExtra("is_open", handler.market.optString("is_open"));
        intent.putExtra("is_close", handler.market.optString("is_close"));
        intent.putExtra("open_time", handler.market.optString("open_time"));
        intent.putExtra("close_time", handler.market.optString("close_time"));
        intent.putExtra("game_type", "main");
        handler.activity.startActivity(intent);
    }
}
