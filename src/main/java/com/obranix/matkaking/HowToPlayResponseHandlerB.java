package com.obranix.matkaking;

import android.app.Activity;

/** A how-to-play error, shown as a Toast on its screen. */
class HowToPlayResponseHandlerB extends ToastResponseHandler {
    /**
     * All behaviour comes from ToastResponseHandler; only the type name differs.
     */
    HowToPlayResponseHandlerB(Activity activity) {
        super(activity);
    }
}
