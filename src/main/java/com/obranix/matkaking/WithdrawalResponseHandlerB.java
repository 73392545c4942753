package com.obranix.matkaking;

import android.app.Activity;
import android.content.Intent;

/** A withdrawal answer, shown as a Toast on its screen; its action opens WithdrawalActivity. */
class WithdrawalResponseHandlerB extends ToastResponseHandler {
    WithdrawalResponseHandlerB(Activity activity) {
        super(activity);
    }

    static void handleAction(WithdrawalResponseHandlerB handler) {
        // This starts from the handler's own screen without flags, so that screen stays beneath
        // WithdrawalActivity.
        handler.activity.startActivity(new Intent(handler.activity, WithdrawalActivity.class));
    }
}
