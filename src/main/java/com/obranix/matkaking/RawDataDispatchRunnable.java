package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Runs the callback handler selected by opcode with the stored argument.
 */
public final class RawDataDispatchRunnable implements Runnable {
    /**
     * The opcode picks a handler. The callback's runtime type must match that case, or run()
     * throws ClassCastException.
     */
    public final int opcode;
    public final ApiService.ApiCallback callback;
    /**
     * Error cases cast this to String and success cases cast it to JSONObject. The wrong kind
     * throws in run().
     */
    public final Object argument;

    /**
     * The opcode is the last constructor parameter even though it is the first field.
     */
    public RawDataDispatchRunnable(ApiService.ApiCallback callback, Object argument, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Success and error opcodes for the same callback are not in a fixed order. For example, 0
        // is a Passbook error, while 1 and 2 are the Passbook2 error and success. Check each case
        // before reusing a number.
        switch (opcode) {
            case 0:
                RawDataActivity.PassbookCallback.dispatchError((RawDataActivity.PassbookCallback) callback, (String) argument);
                return;
            case 1:
                RawDataActivity.Passbook2Callback.dispatchError((RawDataActivity.Passbook2Callback) callback, (String) argument);
                return;
            case 2:
                RawDataActivity.Passbook2Callback.dispatchSuccess((RawDataActivity.Passbook2Callback) callback, (JSONObject) argument);
                return;
            case 3:
                RawDataActivity.BetHistoryCallback.dispatchSuccess((RawDataActivity.BetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 4:
                RawDataActivity.BetHistoryCallback.dispatchError((RawDataActivity.BetHistoryCallback) callback, (String) argument);
                return;
            case 5:
                RawDataActivity.StarlineBetHistoryCallback.dispatchError((RawDataActivity.StarlineBetHistoryCallback) callback, (String) argument);
                return;
            case 6:
                RawDataActivity.StarlineBetHistoryCallback.dispatchSuccess((RawDataActivity.StarlineBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 7:
                RawDataActivity.JackpotBetHistoryCallback.dispatchError((RawDataActivity.JackpotBetHistoryCallback) callback, (String) argument);
                return;
            case 8:
                RawDataActivity.JackpotBetHistoryCallback.dispatchSuccess((RawDataActivity.JackpotBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 9:
                RawDataActivity.WinBetHistoryCallback.dispatchSuccess((RawDataActivity.WinBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 10:
                RawDataActivity.WinBetHistoryCallback.dispatchError((RawDataActivity.WinBetHistoryCallback) callback, (String) argument);
                return;
            case 11:
                RawDataActivity.JackpotWinBetHistoryCallback.dispatchSuccess((RawDataActivity.JackpotWinBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 12:
                RawDataActivity.JackpotWinBetHistoryCallback.dispatchError((RawDataActivity.JackpotWinBetHistoryCallback) callback, (String) argument);
                return;
            case 13:
                RawDataActivity.DepositHistoryCallback.dispatchError((RawDataActivity.DepositHistoryCallback) callback, (String) argument);
                return;
            case 14:
                RawDataActivity.DepositHistoryCallback.dispatchSuccess((RawDataActivity.DepositHistoryCallback) callback, (JSONObject) argument);
                return;
            case 15:
                RawDataActivity.DepositHistory2Callback.dispatchSuccess((RawDataActivity.DepositHistory2Callback) callback, (JSONObject) argument);
                return;
            case 16:
                RawDataActivity.DepositHistory2Callback.dispatchError((RawDataActivity.DepositHistory2Callback) callback, (String) argument);
                return;
            case 17:
                RawDataActivity.DepositHistoryCallback2.dispatchSuccess((RawDataActivity.DepositHistoryCallback2) callback, (JSONObject) argument);
                return;
            case 18:
                RawDataActivity.DepositHistoryCallback2.dispatchError((RawDataActivity.DepositHistoryCallback2) callback, (String) argument);
                return;
            case 19:
                RawDataActivity.WithdrawalHistoryCallback.dispatchSuccess((RawDataActivity.WithdrawalHistoryCallback) callback, (JSONObject) argument);
                return;
            case 20:
                RawDataActivity.WithdrawalHistoryCallback.dispatchError((RawDataActivity.WithdrawalHistoryCallback) callback, (String) argument);
                return;
            case 21:
                RawDataActivity.WithdrawalDetailsCallback.dispatchError((RawDataActivity.WithdrawalDetailsCallback) callback, (String) argument);
                return;
            case 22:
                RawDataActivity.WithdrawalDetailsCallback.dispatchSuccess((RawDataActivity.WithdrawalDetailsCallback) callback, (JSONObject) argument);
                return;
            case 23:
                RawDataActivity.WithdrawalInfoCallback.dispatchError((RawDataActivity.WithdrawalInfoCallback) callback, (String) argument);
                return;
            case 24:
                RawDataActivity.WithdrawalInfoCallback.dispatchSuccess((RawDataActivity.WithdrawalInfoCallback) callback, (JSONObject) argument);
                return;
            case 25:
                RawDataActivity.CreateWithdrawalRequestCallback.dispatchSuccess((RawDataActivity.CreateWithdrawalRequestCallback) callback, (JSONObject) argument);
                return;
            case 26:
                RawDataActivity.CreateWithdrawalRequestCallback.dispatchError((RawDataActivity.CreateWithdrawalRequestCallback) callback, (String) argument);
                return;
            case 27:
                RawDataActivity.ResultHistoryCallback.dispatchError((RawDataActivity.ResultHistoryCallback) callback, (String) argument);
                return;
            case 28:
                RawDataActivity.ResultHistoryCallback.dispatchSuccess((RawDataActivity.ResultHistoryCallback) callback, (JSONObject) argument);
                return;
            // Every value outside 0 to 28, including negatives, lands here as a StartDirectUpi
            // success. Its error counterpart is opcode 0 in ApiDispatchRunnable.
            default:
                RawDataActivity.StartDirectUpiCallback.dispatchSuccess((RawDataActivity.StartDirectUpiCallback) callback, (JSONObject) argument);
        }
    }
}
