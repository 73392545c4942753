package com.obranix.matkaking;

import android.app.Activity;

/** A withdrawal history answer or error, shown as a Toast on its screen. */
class WithdrawalHistoryResponseHandler extends ToastResponseHandler {
    WithdrawalHistoryResponseHandler(Activity activity) {
        // Any Activity is accepted; the Toast appears on the one given.
        super(activity);
    }
}
