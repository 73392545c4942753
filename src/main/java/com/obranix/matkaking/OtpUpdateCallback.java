package com.obranix.matkaking;

import android.app.Activity;

/** An update confirmed by OTP: its answer, error or success shown as a Toast on its screen. */
class OtpUpdateCallback extends ToastResponseHandler {
    OtpUpdateCallback(Activity activity) {
        super(activity);
    }

    /**
     * Success carries no text of its own, so the fixed otp_update_success string is shown.
     */
    static void dispatchSuccess(OtpUpdateCallback callback) {
        handleMessage(callback, callback.activity.getString(R.string.otp_update_success));
    }
}
