package com.obranix.matkaking;

import android.app.Activity;

/** A how-to-play error, shown as a Toast on its screen. */
class HowToPlayResponseHandlerA extends ToastResponseHandler {
    /**
     * All behaviour comes from ToastResponseHandler; only the type name differs.
     */
    HowToPlayResponseHandlerA(Activity activity) {
        super(activity);
    }
}
