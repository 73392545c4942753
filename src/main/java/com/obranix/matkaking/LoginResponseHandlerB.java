package com.obranix.matkaking;

import android.app.Activity;

/** A sign-in answer or error, shown as a Toast on its screen. */
class LoginResponseHandlerB extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    LoginResponseHandlerB(Activity activity) {
        super(activity);
    }
}
