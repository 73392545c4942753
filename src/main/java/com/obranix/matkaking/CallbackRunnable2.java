/*
 * Holds an API callback and two values and, when run, passes them to the handler that the opcode
 * selects. Each handler takes a response or message plus one extra value, such as a String or a
 * TextView. The two constructors differ only in the declared types of the values, so the caller
 * picks the one that matches the types the opcode expects.
 */
package com.obranix.matkaking;

import android.widget.TextView;

import org.json.JSONObject;

/**
 * Runs the callback handler selected by opcode with the two stored arguments.
 */
public final class CallbackRunnable2 implements Runnable {
    public final int opcode;
    public final ApiService.ApiCallback callback;
    public final Object first;
    public final Object second;

    /**
     * Here first must be a String; second can be any object that the chosen handler casts it to.
     */
    public CallbackRunnable2(ApiService.ApiCallback callback, String first, Object second, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Success handlers receive the JSONObject from second ahead of first, while the error
        // handlers at codes 1, 3 and the default receive first ahead of second.
        switch (opcode) {
            case 0:
                ForgotPasswordActivity.SendOtpCallback.invokeHandleResponse((ForgotPasswordActivity.SendOtpCallback) callback, (JSONObject) second, (String) first);
                return;
            case 1:
                ForgotPasswordActivity.SendOtpCallback.invokeHandleError((ForgotPasswordActivity.SendOtpCallback) callback, (String) first, (String) second);
                return;
            case 2:
                ForgotPasswordActivity.VerifyOtpCallback.invokeHandleResponse((ForgotPasswordActivity.VerifyOtpCallback) callback, (JSONObject) second, (String) first);
                return;
            case 3:
                HomeActivity.TextUpdateCallback.handleError((HomeActivity.TextUpdateCallback) callback, (String) first, (TextView) second);
                return;
            case 4:
                // Code 4 casts first to a TextView, so it can only be built through the JSONObject
                // constructor, whose first value is untyped.
                HomeActivity.TextUpdateCallback.handleResponse((HomeActivity.TextUpdateCallback) callback, (JSONObject) second, (TextView) first);
                return;
            case 5:
                UpdatePinCallback.invokeUpdateResponse((UpdatePinCallback) callback, (JSONObject) second, (String) first);
                return;
            case 6:
                SetPinCallback.invokeSetResponse((SetPinCallback) callback, (JSONObject) second, (String) first);
                return;
            case 7:
                GatewayCallback.dispatchSuccess((GatewayCallback) callback, (JSONObject) second, (String) first);
                return;
            default:
                GatewayCallback.dispatchError((GatewayCallback) callback, (String) first, (String) second);
        }
    }

    public CallbackRunnable2(ApiService.ApiCallback callback, JSONObject secondJson, Object firstValue, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.second = secondJson;
        this.first = firstValue;
    }
}
