package com.obranix.matkaking;

import android.app.Activity;

/** A home answer or error, shown as a Toast on its screen. */
class HomeResponseHandlerA extends ToastResponseHandler {
    HomeResponseHandlerA(Activity activity) {
        super(activity);
    }
}
