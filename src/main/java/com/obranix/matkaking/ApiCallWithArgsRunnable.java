/*
 * Wraps one handler call that takes a JSON object and four strings, so that it can run later
 * through the Runnable interface. The constructor only stores its arguments. run() then casts
 * callback to the handler class that the opcode names and passes the five stored values on in a
 * fixed order. Only UpiWalletResponseHandlerB and C take their responses this way, and their
 * message calls go through ApiResponseRunnable.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

// Runs the callback's response handler selected by opcode with the stored JSON and string arguments.
public final class ApiCallWithArgsRunnable implements Runnable {
    public final String fourthArg;
    public final String thirdArg;
    public final String firstArg;
    public final String secondArg;
    public final JSONObject json;
    public final ApiService.ApiCallback callback;
    public final int opcode;

    /**
     * Nothing is validated here. The four strings reach the handler in this order: firstArg,
     * secondArg, thirdArg, fourthArg.
     */
    public ApiCallWithArgsRunnable(ApiService.ApiCallback callback, JSONObject json, String firstArg, String secondArg, String thirdArg, String fourthArg, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.json = json;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void run() {
        // Only 0 and 1 are matched. Every other value, including a negative one, falls to the
        // default branch, which casts callback to UpiWalletResponseHandlerC.
        switch (opcode) {
            case 0:
                HomeResponseHandlerA.handleResponse((HomeResponseHandlerA)callback, json, firstArg, secondArg, thirdArg, fourthArg);
                break;
            case 1:
                UpiWalletResponseHandlerB.handleResponse((UpiWalletResponseHandlerB)callback, json, firstArg, secondArg, thirdArg, fourthArg);
                break;
            default:
                UpiWalletResponseHandlerC.handleResponse((UpiWalletResponseHandlerC)callback, json, firstArg, secondArg, thirdArg, fourthArg);
                break;
        }
    }
}
