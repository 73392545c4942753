/*
 * Routes a view click, together with the amount captured at construction, to the quick-amount
 * handler of either the deposit screen or the withdrawal screen, chosen by the stored opcode.
 */
package com.obranix.matkaking;

import android.view.View;

/**
 * Forwards a click with the stored amount to the handler selected by opcode.
 */
public final class AmountClickListener implements View.OnClickListener {
    public final int opcode;
    public final Runnable action;
    public final double amount;

    public AmountClickListener(Runnable action, double amount, int opcode) {
        this.opcode = opcode;
        this.action = action;
        this.amount = amount;
    }

    @Override
    public final void onClick(View view) {
        // Opcode 0 means deposit and every other value means withdrawal; action must be that
        // screen's QuickAmountTask, or the cast throws ClassCastException at click time.
        switch (opcode) {
            case 0:
                DepositActivity.QuickAmountTask.onAmountClick((DepositActivity.QuickAmountTask) action, amount, view);
                return;
            default:
                WithdrawalActivity.QuickAmountTask.onAmountClick((WithdrawalActivity.QuickAmountTask) action, amount, view);
        }
    }
}
