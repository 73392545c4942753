/*
 * Sends a click on a deposit payment option to one of two static handlers on the deposit screen,
 * passing the screen and the option captured at construction.
 */
package com.obranix.matkaking;

import android.view.View;

/**
 * Forwards a click on a deposit option to the activity handler selected by opcode.
 */
public final class DepositClickListener implements View.OnClickListener {
    public final int opcode;
    public final DepositActivity activity;
    public final DepositActivity.PaymentOption item;

    public DepositClickListener(DepositActivity activity, DepositActivity.PaymentOption item, int opcode) {
        this.opcode = opcode;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Opcode 0 selects the primary handler; any other value selects the secondary one.
        switch (opcode) {
            case 0:
                DepositActivity.onPrimaryClick(activity, item, view);
                return;
            default:
                DepositActivity.onSecondaryClick(activity, item, view);
        }
    }
}
