package com.obranix.matkaking;

import android.app.Activity;

/** A UPI wallet answer or error, shown as a Toast on its screen. */
class UpiWalletResponseHandlerB extends ToastResponseHandler {
    UpiWalletResponseHandlerB(Activity activity) {
        // Any Activity is accepted; the Toast appears on the one given.
        super(activity);
    }
}
