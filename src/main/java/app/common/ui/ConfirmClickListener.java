package app.common.ui;

import android.content.DialogInterface;

import com.obranix.matkaking.DialogHelper;

/**
 * Forwards a dialog button press to DialogHelper.onConfirmButton, which runs the callback
 * whichever button it is set on (the fallback dialog sets it on Submit).
 */
public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final DialogHelper.DialogCallback callback;
    public final int opcode;

    public ConfirmClickListener(DialogHelper.DialogCallback callback, int opcode) {
        this.callback = callback;
        this.opcode = opcode;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        DialogHelper.onConfirmButton(callback, dialogInterface, which);
    }
}
