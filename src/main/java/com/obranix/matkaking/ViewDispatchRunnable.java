/*
 * Turns an object and an opcode into a deferred call, with no arguments, to one of twelve methods;
 * each opcode from 0 to 11 names a different target type. run() casts target to that type and
 * calls the method, with the default branch serving 11 and any unmatched value. Several of these
 * handlers also take message or response calls through the other dispatch runnables.
 */
package com.obranix.matkaking;

import android.view.View;

// Runs the target's action selected by opcode.
public final class ViewDispatchRunnable implements Runnable {
    /**
     * Typed Object because the branches expect unrelated types, including a PanelViewHolder at
     * opcode 6 and a plain View at opcode 9.
     */
    public final Object target;
    public final int opcode;

    public ViewDispatchRunnable(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (opcode) {
            case 0:
                HomeViewClickHandlerA.handleClick((HomeViewClickHandlerA)target);
                break;
            case 1:
                // HomeResponseHandlerC, ReferralResponseHandlerB, UpiWalletClickHandler and
                // WithdrawalResponseHandlerB also take response or message calls through the other
                // dispatch runnables. This class reaches only their handleAction.
                HomeResponseHandlerC.handleAction((HomeResponseHandlerC)target);
                break;
            case 2:
                HomeViewClickHandlerB.handleClick((HomeViewClickHandlerB)target);
                break;
            case 3:
                HowToPlayViewClickHandler.handleClick((HowToPlayViewClickHandler)target);
                break;
            case 4:
                JackpotViewClickHandler.handleClick((JackpotViewClickHandler)target);
                break;
            case 5:
                StarlineViewClickHandler.handleClick((StarlineViewClickHandler)target);
                break;
            case 6:
                PanelListActivity.PanelAdapter.prepareHolder((PanelListActivity.PanelAdapter.PanelViewHolder)target);
                break;
            case 7:
                OtpUpdateCallback.dispatchSuccess((OtpUpdateCallback)target);
                break;
            case 8:
                ReferralResponseHandlerB.handleAction((ReferralResponseHandlerB)target);
                break;
            case 9:
                // The cast is to View, so any View subclass passes it, unlike the other branches,
                // which each need one specific class.
                SingleDigitBulkActivity.BulkAdapter.SingleDigitBulkViewHolder.refreshView((View)target);
                break;
            case 10:
                UpiWalletClickHandler.handleAction((UpiWalletClickHandler)target);
                break;
            // Handles opcode 11 and every other unmatched value as a WithdrawalResponseHandlerB
            // action.
            default:
                WithdrawalResponseHandlerB.handleAction((WithdrawalResponseHandlerB)target);
                break;
        }
    }
}
