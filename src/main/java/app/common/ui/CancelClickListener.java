package app.common.ui;

import android.app.AlertDialog;
import android.view.View;

import com.obranix.matkaking.DialogHelper;

/**
 * Forwards a click on the dialog's Cancel button to DialogHelper. The opcode is kept as the other
 * dispatch listeners keep theirs; DialogHelper has one cancel handler.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final int opcode;

    public CancelClickListener(AlertDialog dialog, int opcode) {
        this.dialog = dialog;
        this.opcode = opcode;
    }

    @Override
    public final void onClick(View view) {
        DialogHelper.onCancelClick(dialog, view);
    }
}
