package com.obranix.matkaking;

import android.app.Activity;

/** A sign-up answer or error, shown as a Toast on its screen. */
class SignupResponseHandlerD extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    SignupResponseHandlerD(Activity activity) {
        super(activity);
    }
}
