package com.obranix.matkaking;

import android.app.Activity;

/** A tap on a how-to-play entry: shows the text it holds as a Toast on its screen. */
class HowToPlayViewClickHandler extends ToastResponseHandler {
    private final String text;

    HowToPlayViewClickHandler(Activity activity, String text) {
        super(activity);
        this.text = text;
    }

    /**
     * Shows the text fixed at construction through the same Toast path as API messages.
     */
    static void handleClick(HowToPlayViewClickHandler handler) {
        handleMessage(handler, handler.text);
    }
}
