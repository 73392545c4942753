package com.obranix.matkaking;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Tells the user that a game is closed for this session of the market, with the market's open and
 * close times.
 */
public class MessageDialog {

    /**
     * Called on every way the dialog closes, not only the OK button.
     */
    public interface MessageDialogListener {
        void onDismiss();
    }

    private final AlertDialog dialog;

    public MessageDialog(Context context, String gameName, String openTime, String closeTime,
                         MessageDialogListener listener) {
        // A null open or close time shows as "--" rather than the word null.
        String message = gameName + " is closed for this session.\n\n"
                + "Open: " + (openTime != null ? openTime : "--") + "\n"
                + "Close: " + (closeTime != null ? closeTime : "--");
        dialog = new AlertDialog.Builder(context)
                .setTitle(gameName)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create();
        // Hooked to dismiss, so back and OK both reach the listener; a null listener is allowed.
        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.onDismiss();
        });
    }

    public void show() {
        dialog.show();
    }
}
