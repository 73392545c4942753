package com.obranix.matkaking;

import android.app.Activity;

/** A payout details answer or error, shown as a Toast on its screen. */
class WithdrawDetailsResponseHandlerC extends ToastResponseHandler {
    WithdrawDetailsResponseHandlerC(Activity activity) {
        // Any Activity is accepted; the Toast appears on the one given.
        super(activity);
    }
}
