/*
 * Defers one static handler call so that it can be posted as a Runnable. The builder fixes the
 * handler object, an opcode and one payload. run() turns the opcode into a single cast and call,
 * so all behaviour beyond the dispatch lives in the handler classes. Thirty branches cover sixteen
 * handler classes. ReferralResponseHandlerA and B have only a response branch, and the other
 * fourteen classes each have both a message branch and a response branch. The same callback
 * instance can therefore be wrapped twice with different opcodes: once for its String message and
 * once for its JSONObject response.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

// Runs the callback's handler selected by opcode with the stored payload.
public final class ApiCallbackRunnable implements Runnable {
    /**
     * callback must be an instance of the handler class that opcode selects in run(); any other
     * type fails there with a ClassCastException, not when the runnable is built.
     */
    public final ApiService.ApiCallback callback;
    /**
     * Holds either a String or a JSONObject. The opcode alone decides which one it is, so the
     * field is typed Object to let one runnable class carry both kinds of call.
     */
    public final Object payload;
    /**
     * Values 0 to 28 have their own case. Any other value, negative or large, reaches the default
     * branch rather than being rejected.
     */
    public final int opcode;

    /**
     * Nothing is checked here, so a wrong opcode, callback or payload type only shows up when
     * run() executes.
     */
    public ApiCallbackRunnable(ApiService.ApiCallback callback, Object payload, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each opcode fixes both the handler class and the payload type: handleMessage cases cast
        // payload to String, handleResponse cases to JSONObject. Message and response opcodes do not
        // alternate evenly (2 is a message, 6 is a response), so read the case before reusing a
        // number. A null payload passes either cast.
        switch (opcode) {
            // Opcodes 0 and 1 have no partner handleMessage opcode, so a String for either
            // referral handler has no branch in this class.
            case 0:
                ReferralResponseHandlerA.handleResponse((ReferralResponseHandlerA)callback, (JSONObject)payload);
                break;
            case 1:
                ReferralResponseHandlerB.handleResponse((ReferralResponseHandlerB)callback, (JSONObject)payload);
                break;
            case 2:
                SignupResponseHandlerA.handleMessage((SignupResponseHandlerA)callback, (String)payload);
                break;
            case 3:
                SignupResponseHandlerA.handleResponse((SignupResponseHandlerA)callback, (JSONObject)payload);
                break;
            case 4:
                SignupResponseHandlerB.handleMessage((SignupResponseHandlerB)callback, (String)payload);
                break;
            case 5:
                SignupResponseHandlerB.handleResponse((SignupResponseHandlerB)callback, (JSONObject)payload);
                break;
            case 6:
                SignupResponseHandlerC.handleResponse((SignupResponseHandlerC)callback, (JSONObject)payload);
                break;
            case 7:
                SignupResponseHandlerC.handleMessage((SignupResponseHandlerC)callback, (String)payload);
                break;
            case 8:
                SignupResponseHandlerD.handleMessage((SignupResponseHandlerD)callback, (String)payload);
                break;
            case 9:
                SignupResponseHandlerD.handleResponse((SignupResponseHandlerD)callback, (JSONObject)payload);
                break;
            case 10:
                SingleAnkResponseHandler.handleMessage((SingleAnkResponseHandler)callback, (String)payload);
                break;
            case 11:
                SingleAnkResponseHandler.handleResponse((SingleAnkResponseHandler)callback, (JSONObject)payload);
                break;
            case 12:
                SingleDigitBoxResponseHandler.handleMessage((SingleDigitBoxResponseHandler)callback, (String)payload);
                break;
            case 13:
                SingleDigitBoxResponseHandler.handleResponse((SingleDigitBoxResponseHandler)callback, (JSONObject)payload);
                break;
            case 14:
                SingleDigitBulkResponseHandler.handleResponse((SingleDigitBulkResponseHandler)callback, (JSONObject)payload);
                break;
            case 15:
                SingleDigitBulkResponseHandler.handleMessage((SingleDigitBulkResponseHandler)callback, (String)payload);
                break;
            case 16:
                SinglePanaResponseHandler.handleMessage((SinglePanaResponseHandler)callback, (String)payload);
                break;
            case 17:
                SinglePanaResponseHandler.handleResponse((SinglePanaResponseHandler)callback, (JSONObject)payload);
                break;
            case 18:
                SinglePanaBoxResponseHandler.handleResponse((SinglePanaBoxResponseHandler)callback, (JSONObject)payload);
                break;
            case 19:
                SinglePanaBoxResponseHandler.handleMessage((SinglePanaBoxResponseHandler)callback, (String)payload);
                break;
            case 20:
                SinglePanaBulkResponseHandler.handleResponse((SinglePanaBulkResponseHandler)callback, (JSONObject)payload);
                break;
            case 21:
                SinglePanaBulkResponseHandler.handleMessage((SinglePanaBulkResponseHandler)callback, (String)payload);
                break;
            case 22:
                SpDpTpResponseHandler.handleMessage((SpDpTpResponseHandler)callback, (String)payload);
                break;
            case 23:
                SpDpTpResponseHandler.handleResponse((SpDpTpResponseHandler)callback, (JSONObject)payload);
                break;
            case 24:
                SpMotorResponseHandler.handleResponse((SpMotorResponseHandler)callback, (JSONObject)payload);
                break;
            case 25:
                SpMotorResponseHandler.handleMessage((SpMotorResponseHandler)callback, (String)payload);
                break;
            case 26:
                TriplePanaResponseHandler.handleMessage((TriplePanaResponseHandler)callback, (String)payload);
                break;
            case 27:
                TriplePanaResponseHandler.handleResponse((TriplePanaResponseHandler)callback, (JSONObject)payload);
                break;
            case 28:
                TriplePanaBoxResponseHandler.handleMessage((TriplePanaBoxResponseHandler)callback, (String)payload);
                break;
            // Covers opcode 29 and every unlisted value. For example, a mistyped 35 still calls
            // TriplePanaBoxResponseHandler.handleResponse and fails only if the casts fail.
            default:
                TriplePanaBoxResponseHandler.handleResponse((TriplePanaBoxResponseHandler)callback, (JSONObject)payload);
                break;
        }
    }
}
