package com.obranix.matkaking;

import android.app.Activity;

/** A withdrawal answer or error, shown as a Toast on its screen. */
class WithdrawalResponseHandlerA extends ToastResponseHandler {
    WithdrawalResponseHandlerA(Activity activity) {
        // Any Activity is accepted; the Toast appears on the one given.
        super(activity);
    }
}
