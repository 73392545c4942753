package com.obranix.matkaking;

import android.app.Activity;

/** A sign-up answer or error, shown as a Toast on its screen. */
class SignupResponseHandlerB extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    SignupResponseHandlerB(Activity activity) {
        super(activity);
    }
}
