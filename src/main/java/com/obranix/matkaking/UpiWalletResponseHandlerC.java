package com.obranix.matkaking;

import android.app.Activity;

/** A UPI wallet answer or error, shown as a Toast on its screen. */
class UpiWalletResponseHandlerC extends ToastResponseHandler {
    UpiWalletResponseHandlerC(Activity activity) {
        // Any Activity is accepted; the Toast appears on the one given.
        super(activity);
    }
}
