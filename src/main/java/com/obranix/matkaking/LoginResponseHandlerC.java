package com.obranix.matkaking;

import android.app.Activity;

/** A sign-in answer or error, shown as a Toast on its screen. */
class LoginResponseHandlerC extends ToastResponseHandler {
    /**
     * All handling is inherited from ToastResponseHandler; this only binds the screen.
     */
    LoginResponseHandlerC(Activity activity) {
        super(activity);
    }
}
