/*
 * Carries one pending API result and, when run, hands it to the static success or error handler of
 * the callback class that the opcode selects. Whoever builds it sets callback, argument and opcode
 * together, and nothing checks them until run, where the casts decide whether they fit. Error
 * handlers take the argument as a String message and success handlers take it as a JSONObject
 * response, so each opcode fixes both the callback's concrete class and the argument's type.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Runs the callback handler selected by opcode with the stored argument.
 */
public final class ApiDispatchRunnable implements Runnable {
    /**
     * Selects the handler in run; codes 0 to 28 each name one handler, and any other value reaches
     * the referral-list success handler.
     */
    public final int opcode;
    public final ApiService.ApiCallback callback;
    /**
     * Either an error message String or a response JSONObject, depending on the opcode.
     */
    public final Object argument;

    /**
     * Stores the three values only; a callback and argument that do not match the opcode are
     * accepted here and fail with ClassCastException when run executes.
     */
    public ApiDispatchRunnable(ApiService.ApiCallback callback, Object argument, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Codes mostly come in pairs per callback class, but the order within a pair varies: 1 and
        // 2 are VerifyDirectUpiCallback's error and success, while 7 and 8 are
        // ManualPaymentCallback's success and error.
        switch (opcode) {
            case 0:
                // Code 0 carries only the error side of StartDirectUpiCallback; its success side
                // is dispatched by the default branch of RawDataDispatchRunnable.
                StartDirectUpiCallback.dispatchError((StartDirectUpiCallback) callback, (String) argument);
                return;
            case 1:
                VerifyDirectUpiCallback.dispatchError((VerifyDirectUpiCallback) callback, (String) argument);
                return;
            case 2:
                VerifyDirectUpiCallback.dispatchSuccess((VerifyDirectUpiCallback) callback, (JSONObject) argument);
                return;
            case 3:
                CancelPaymentCallback.dispatchError((CancelPaymentCallback) callback, (String) argument);
                return;
            case 4:
                CancelPaymentCallback.dispatchSuccess((CancelPaymentCallback) callback, (JSONObject) argument);
                return;
            case 5:
                CreatePaymentRequestCallback.dispatchError((CreatePaymentRequestCallback) callback, (String) argument);
                return;
            case 6:
                CreatePaymentRequestCallback.dispatchSuccess((CreatePaymentRequestCallback) callback, (JSONObject) argument);
                return;
            case 7:
                ManualPaymentCallback.forwardSuccess((ManualPaymentCallback) callback, (JSONObject) argument);
                return;
            case 8:
                ManualPaymentCallback.forwardError((ManualPaymentCallback) callback, (String) argument);
                return;
            case 9:
                PaymentRequestsCallback.forwardSuccess((PaymentRequestsCallback) callback, (JSONObject) argument);
                return;
            case 10:
                PaymentRequestsCallback.forwardError((PaymentRequestsCallback) callback, (String) argument);
                return;
            case 11:
                GatewayLimitCallback.forwardError((GatewayLimitCallback) callback, (String) argument);
                return;
            case 12:
                GatewayLimitCallback.forwardSuccess((GatewayLimitCallback) callback, (JSONObject) argument);
                return;
            case 13:
                WithdrawDetailsCallback.forwardSuccess((WithdrawDetailsCallback) callback, (JSONObject) argument);
                return;
            case 14:
                WithdrawDetailsCallback.forwardError((WithdrawDetailsCallback) callback, (String) argument);
                return;
            case 15:
                UpdateProfileCallback.forwardError((UpdateProfileCallback) callback, (String) argument);
                return;
            case 16:
                UpdateProfileCallback.forwardSuccess((UpdateProfileCallback) callback, (JSONObject) argument);
                return;
            case 17:
                BellNotificationsCallback.forwardSuccess((BellNotificationsCallback) callback, (JSONObject) argument);
                return;
            case 18:
                BellNotificationsCallback.forwardError((BellNotificationsCallback) callback, (String) argument);
                return;
            case 19:
                SubmitIdeaCallback.forwardError((SubmitIdeaCallback) callback, (String) argument);
                return;
            case 20:
                SubmitIdeaCallback.forwardSuccess((SubmitIdeaCallback) callback, (JSONObject) argument);
                return;
            case 21:
                MarketListCallback.forwardError((MarketListCallback) callback, (String) argument);
                return;
            case 22:
                MarketListCallback.forwardSuccess((MarketListCallback) callback, (JSONObject) argument);
                return;
            case 23:
                GetConfigCallback.forwardSuccess((GetConfigCallback) callback, (JSONObject) argument);
                return;
            case 24:
                GetConfigCallback.forwardError((GetConfigCallback) callback, (String) argument);
                return;
            case 25:
                // Codes 25 to 28 go to callbacks nested inside activity classes rather than to
                // top-level callback classes.
                RedBracketActivity.ResponseCallback.dispatchSuccess((RedBracketActivity.ResponseCallback) callback, (JSONObject) argument);
                return;
            case 26:
                RedBracketActivity.ResponseCallback.dispatchError((RedBracketActivity.ResponseCallback) callback, (String) argument);
                return;
            case 27:
                ReferralStatsActivity.StatsCallback.dispatchError((ReferralStatsActivity.StatsCallback) callback, (String) argument);
                return;
            case 28:
                ReferralStatsActivity.StatsCallback.dispatchSuccess((ReferralStatsActivity.StatsCallback) callback, (JSONObject) argument);
                return;
            default:
                // Any opcode outside 0 to 28, negative values included, lands here;
                // ReferralListCallback has no error branch in this switch, so the argument must be
                // a JSONObject.
                ReferralStatsActivity.ReferralListCallback.dispatchSuccess((ReferralStatsActivity.ReferralListCallback) callback, (JSONObject) argument);
        }
    }
}
