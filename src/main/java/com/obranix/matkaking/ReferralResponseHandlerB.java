package com.obranix.matkaking;

import android.app.Activity;
import android.content.Intent;

/** A referral answer, shown as a Toast on its screen; its action opens ReferralStatsActivity. */
class ReferralResponseHandlerB extends ToastResponseHandler {
    ReferralResponseHandlerB(Activity activity) {
        super(activity);
    }

    /**
     * Opens the stats without finishing the current screen, so back returns to it.
     */
    static void handleAction(ReferralResponseHandlerB handler) {
        handler.activity.startActivity(new Intent(handler.activity, ReferralStatsActivity.class));
    }
}
