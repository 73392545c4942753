/*
 * Click listener for entries that are not markets. It opens PanelListActivity with only a title
 * and a game type, without the times and open/close flags that HomeViewClickHandlerA sends.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.view.View;

/**
 * A tap on HomeActivity's Starline or Jackpot entry: opens the games of that type.
 */
class HomeViewClickHandlerB implements View.OnClickListener {
    private final HomeActivity activity;
    private final String title;
    private final String gameType;

    HomeViewClickHandlerB(HomeActivity activity, String title, String gameType) {
        this.activity = activity;
        this.title = title;
        this.gameType = gameType;
    }

    @Override
    public void onClick(View view) {
        handleClick(this);
    }

    /**
     * The display title fills the market_name extra, so the panel screen gets, for example, the
     * Starline string in the slot where a market's name would be.
     */
    static void handleClick(HomeViewClickHandlerB handler) {
        Intent intent = new Intent(handler.activity, PanelListActivity.class);
        intent.putExtra("market_name", handler.title);
        intent.putExtra("game_type", handler.gameType);
        handler.activity.startActivity(intent);
    }
}
