package com.obranix.matkaking;

import android.app.Activity;
import android.content.Intent;

/** A home answer or error, shown as a Toast on its screen; its action opens HomeActivity. */
class HomeResponseHandlerC extends ToastResponseHandler {
    HomeResponseHandlerC(Activity activity) {
        super(activity);
    }

    /**
     * Opens HomeActivity from the handler's screen; that screen is not finished.
     */
    static void handleAction(HomeResponseHandlerC handler) {
        handler.activity.startActivity(new Intent(handler.activity, HomeActivity.class));
    }
}
