package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Runs the callback handler selected by opcode with the stored argument.
 */
public final class ApiDispatchRunnable implements Runnable {
    /**
     * This table is separate from RawDataDispatchRunnable's, so the same opcode means a different
     * handler in each. The callback must be the type named by its case.
     */
    public final int opcode;
    public final ApiService.ApiCallback callback;
    /**
     * Error cases cast this to String and success cases cast it to JSONObject.
     */
    public final Object argument;

    public ApiDispatchRunnable(ApiService.ApiCallback callback, Object argument, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Cases 7 to 24 call forwardSuccess and forwardError rather than dispatch. The argument
        // rule is the same: errors take a String and successes take a JSONObject.
        switch (opcode) {
            case 0:
                RawDataActivity.StartDirectUpiCallback.dispatchError((RawDataActivity.StartDirectUpiCallback) callback, (String) argument);
                return;
            case 1:
                RawDataActivity.VerifyDirectUpiCallback.dispatchError((RawDataActivity.VerifyDirectUpiCallback) callback, (String) argument);
                return;
            case 2:
                RawDataActivity.VerifyDirectUpiCallback.dispatchSuccess((RawDataActivity.VerifyDirectUpiCallback) callback, (JSONObject) argument);
                return;
            case 3:
                RawDataActivity.CancelPaymentCallback.dispatchError((RawDataActivity.CancelPaymentCallback) callback, (String) argument);
                return;
            case 4:
                RawDataActivity.CancelPaymentCallback.dispatchSuccess((RawDataActivity.CancelPaymentCallback) callback, (JSONObject) argument);
                return;
            case 5:
                RawDataActivity.CreatePaymentRequestCallback.dispatchError((RawDataActivity.CreatePaymentRequestCallback) callback, (String) argument);
                return;
            case 6:
                RawDataActivity.CreatePaymentRequestCallback.dispatchSuccess((RawDataActivity.CreatePaymentRequestCallback) callback, (JSONObject) argument);
                return;
            case 7:
                RawDataActivity.ManualPaymentCallback.forwardSuccess((RawDataActivity.ManualPaymentCallback) callback, (JSONObject) argument);
                return;
            case 8:
                RawDataActivity.ManualPaymentCallback.forwardError((RawDataActivity.ManualPaymentCallback) callback, (String) argument);
                return;
            case 9:
                RawDataActivity.PaymentRequestsCallback.forwardSuccess((RawDataActivity.PaymentRequestsCallback) callback, (JSONObject) argument);
                return;
            case 10:
                RawDataActivity.PaymentRequestsCallback.forwardError((RawDataActivity.PaymentRequestsCallback) callback, (String) argument);
                return;
            case 11:
                RawDataActivity.GatewayLimitCallback.forwardError((RawDataActivity.GatewayLimitCallback) callback, (String) argument);
                return;
            case 12:
                RawDataActivity.GatewayLimitCallback.forwardSuccess((RawDataActivity.GatewayLimitCallback) callback, (JSONObject) argument);
                return;
            case 13:
                RawDataActivity.WithdrawDetailsCallback.forwardSuccess((RawDataActivity.WithdrawDetailsCallback) callback, (JSONObject) argument);
                return;
            case 14:
                RawDataActivity.WithdrawDetailsCallback.forwardError((RawDataActivity.WithdrawDetailsCallback) callback, (String) argument);
                return;
            case 15:
                RawDataActivity.UpdateProfileCallback.forwardError((RawDataActivity.UpdateProfileCallback) callback, (String) argument);
                return;
            case 16:
                RawDataActivity.UpdateProfileCallback.forwardSuccess((RawDataActivity.UpdateProfileCallback) callback, (JSONObject) argument);
                return;
            case 17:
                RawDataActivity.BellNotificationsCallback.forwardSuccess((RawDataActivity.BellNotificationsCallback) callback, (JSONObject) argument);
                return;
            case 18:
                RawDataActivity.BellNotificationsCallback.forwardError((RawDataActivity.BellNotificationsCallback) callback, (String) argument);
                return;
            case 19:
                RawDataActivity.SubmitIdeaCallback.forwardError((RawDataActivity.SubmitIdeaCallback) callback, (String) argument);
                return;
            case 20:
                RawDataActivity.SubmitIdeaCallback.forwardSuccess((RawDataActivity.SubmitIdeaCallback) callback, (JSONObject) argument);
                return;
            case 21:
                RawDataActivity.MarketListCallback.forwardError((RawDataActivity.MarketListCallback) callback, (String) argument);
                return;
            case 22:
                RawDataActivity.MarketListCallback.forwardSuccess((RawDataActivity.MarketListCallback) callback, (JSONObject) argument);
                return;
            case 23:
                RawDataActivity.GetConfigCallback.forwardSuccess((RawDataActivity.GetConfigCallback) callback, (JSONObject) argument);
                return;
            case 24:
                RawDataActivity.GetConfigCallback.forwardError((RawDataActivity.GetConfigCallback) callback, (String) argument);
                return;
            case 25:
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
            // Every value outside 0 to 28 lands here as a ReferralList success, with a JSONObject
            // argument.
            default:
                ReferralStatsActivity.ReferralListCallback.dispatchSuccess((ReferralStatsActivity.ReferralListCallback) callback, (JSONObject) argument);
        }
    }
}
