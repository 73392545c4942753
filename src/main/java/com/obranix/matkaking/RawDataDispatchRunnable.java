/*
 * Carries a history or withdrawal API result and, when run, hands it to the static success or
 * error handler of the callback class that the opcode picks. It works like ApiDispatchRunnable:
 * the creator sets callback, argument and opcode together, and the casts in run decide whether
 * they agree. Error branches treat the argument as a String message and success branches treat it
 * as a JSONObject response.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Runs the callback handler selected by opcode with the stored argument.
 */
public final class RawDataDispatchRunnable implements Runnable {
    /**
     * Codes 0 to 28 each name one handler; any other value goes to the StartDirectUpiCallback
     * success handler.
     */
    public final int opcode;
    public final ApiService.ApiCallback callback;
    /**
     * A String for error codes and a JSONObject for success codes; the wrong type throws
     * ClassCastException inside run.
     */
    public final Object argument;

    /**
     * Stores the values without checking them against the opcode.
     */
    public RawDataDispatchRunnable(ApiService.ApiCallback callback, Object argument, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // The success and error order within a pair is not fixed: 1 is Passbook2Callback's error
        // and 2 its success, while 3 is BetHistoryCallback's success and 4 its error.
        switch (opcode) {
            case 0:
                // Code 0 covers only PassbookCallback's error side; no branch here dispatches a
                // PassbookCallback success.
                PassbookCallback.dispatchError((PassbookCallback) callback, (String) argument);
                return;
            case 1:
                Passbook2Callback.dispatchError((Passbook2Callback) callback, (String) argument);
                return;
            case 2:
                Passbook2Callback.dispatchSuccess((Passbook2Callback) callback, (JSONObject) argument);
                return;
            case 3:
                BetHistoryCallback.dispatchSuccess((BetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 4:
                BetHistoryCallback.dispatchError((BetHistoryCallback) callback, (String) argument);
                return;
            case 5:
                StarlineBetHistoryCallback.dispatchError((StarlineBetHistoryCallback) callback, (String) argument);
                return;
            case 6:
                StarlineBetHistoryCallback.dispatchSuccess((StarlineBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 7:
                JackpotBetHistoryCallback.dispatchError((JackpotBetHistoryCallback) callback, (String) argument);
                return;
            case 8:
                JackpotBetHistoryCallback.dispatchSuccess((JackpotBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 9:
                WinBetHistoryCallback.dispatchSuccess((WinBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 10:
                WinBetHistoryCallback.dispatchError((WinBetHistoryCallback) callback, (String) argument);
                return;
            case 11:
                JackpotWinBetHistoryCallback.dispatchSuccess((JackpotWinBetHistoryCallback) callback, (JSONObject) argument);
                return;
            case 12:
                JackpotWinBetHistoryCallback.dispatchError((JackpotWinBetHistoryCallback) callback, (String) argument);
                return;
            case 13:
                // Codes 13 to 18 serve three deposit-history callback classes, each with its own
                // error and success pair.
                DepositHistoryCallback.dispatchError((DepositHistoryCallback) callback, (String) argument);
                return;
            case 14:
                DepositHistoryCallback.dispatchSuccess((DepositHistoryCallback) callback, (JSONObject) argument);
                return;
            case 15:
                DepositHistory2Callback.dispatchSuccess((DepositHistory2Callback) callback, (JSONObject) argument);
                return;
            case 16:
                DepositHistory2Callback.dispatchError((DepositHistory2Callback) callback, (String) argument);
                return;
            case 17:
                DepositHistory3Callback.dispatchSuccess((DepositHistory3Callback) callback, (JSONObject) argument);
                return;
            case 18:
                DepositHistory3Callback.dispatchError((DepositHistory3Callback) callback, (String) argument);
                return;
            case 19:
                // Codes 19 to 26 cover the withdrawal callbacks: history, details, info and
                // request creation.
                WithdrawalHistoryCallback.dispatchSuccess((WithdrawalHistoryCallback) callback, (JSONObject) argument);
                return;
            case 20:
                WithdrawalHistoryCallback.dispatchError((WithdrawalHistoryCallback) callback, (String) argument);
                return;
            case 21:
                WithdrawalDetailsCallback.dispatchError((WithdrawalDetailsCallback) callback, (String) argument);
                return;
            case 22:
                WithdrawalDetailsCallback.dispatchSuccess((WithdrawalDetailsCallback) callback, (JSONObject) argument);
                return;
            case 23:
                WithdrawalInfoCallback.dispatchError((WithdrawalInfoCallback) callback, (String) argument);
                return;
            case 24:
                WithdrawalInfoCallback.dispatchSuccess((WithdrawalInfoCallback) callback, (JSONObject) argument);
                return;
            case 25:
                CreateWithdrawalRequestCallback.dispatchSuccess((CreateWithdrawalRequestCallback) callback, (JSONObject) argument);
                return;
            case 26:
                CreateWithdrawalRequestCallback.dispatchError((CreateWithdrawalRequestCallback) callback, (String) argument);
                return;
            case 27:
                ResultHistoryCallback.dispatchError((ResultHistoryCallback) callback, (String) argument);
                return;
            case 28:
                ResultHistoryCallback.dispatchSuccess((ResultHistoryCallback) callback, (JSONObject) argument);
                return;
            default:
                // StartDirectUpiCallback's success sits on the default branch, so any unlisted
                // opcode, negative ones included, is treated as that success with a JSONObject
                // argument; its error side is code 0 of ApiDispatchRunnable.
                StartDirectUpiCallback.dispatchSuccess((StartDirectUpiCallback) callback, (JSONObject) argument);
        }
    }
}
