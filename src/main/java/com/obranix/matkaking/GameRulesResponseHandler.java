package com.obranix.matkaking;

import android.app.Activity;

/** A game rules answer or error, shown as a Toast on its screen. */
class GameRulesResponseHandler extends ToastResponseHandler {
    /**
     * All behaviour comes from ToastResponseHandler; this class only names the case.
     */
    GameRulesResponseHandler(Activity activity) {
        super(activity);
    }
}
