package com.obranix.matkaking;

/** A tap on the Starline entry: opens PanelListActivity for starline, as HomeActivity's entry does. */
class StarlineViewClickHandler extends HomeViewClickHandlerB {
    /**
     * The title comes from R.string.starline; "starline" is the fixed type passed on.
     */
    StarlineViewClickHandler(HomeActivity activity) {
        super(activity, activity.getString(R.string.starline), "starline");
    }
}
