package com.obranix.matkaking;

/** A tap on the Jackpot entry: opens PanelListActivity for jackpot, as HomeActivity's entry does. */
class JackpotViewClickHandler extends HomeViewClickHandlerB {
    /**
     * The title comes from R.string.jackpot and game_type is always "jackpot".
     */
    JackpotViewClickHandler(HomeActivity activity) {
        super(activity, activity.getString(R.string.jackpot), "jackpot");
    }
}
