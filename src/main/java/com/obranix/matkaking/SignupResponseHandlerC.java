package com.obranix.matkaking;

import android.app.Activity;

/** A sign-up answer or error, shown as a Toast on its screen. */
class SignupResponseHandlerC extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    SignupResponseHandlerC(Activity activity) {
        super(activity);
    }
}
