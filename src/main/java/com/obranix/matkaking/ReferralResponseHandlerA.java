package com.obranix.matkaking;

import android.app.Activity;

/** A referral answer, shown as a Toast on its screen. */
class ReferralResponseHandlerA extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    ReferralResponseHandlerA(Activity activity) {
        super(activity);
    }
}
