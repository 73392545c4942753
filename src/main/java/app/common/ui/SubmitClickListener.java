package app.common.ui;

import android.app.AlertDialog;
import android.view.View;

import com.obranix.matkaking.DialogHelper;

/**
 * Forwards a click on the dialog's Submit button to DialogHelper, which dismisses the dialog and
 * runs the callback. DialogHelper has one submit handler for the opcode.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final int opcode;
    public final AlertDialog dialog;
    public final DialogHelper.DialogCallback callback;

    public SubmitClickListener(int opcode, AlertDialog dialog, DialogHelper.DialogCallback callback) {
        this.opcode = opcode;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.onSubmitClick(dialog, callback, view);
    }
}
