package com.obranix.matkaking;

import android.app.Activity;
import android.content.Intent;

/** A UPI wallet error, shown as a Toast on its screen; its action opens DepositActivity to add money. */
class UpiWalletClickHandler extends ToastResponseHandler {
    UpiWalletClickHandler(Activity activity) {
        super(activity);
    }

    static void handleAction(UpiWalletClickHandler handler) {
        // This starts from the handler's own screen without flags, so that screen stays beneath
        // DepositActivity.
        handler.activity.startActivity(new Intent(handler.activity, DepositActivity.class));
    }
}
