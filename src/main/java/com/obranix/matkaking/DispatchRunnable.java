/*
 * Defers one handler call for eighteen handler classes, covering thirty branches numbered 0 to 29
 * with the default branch. Each opcode chooses the class that target is cast to and whether
 * payload is treated as a String message or a JSONObject response. Unlike the Api*Runnable
 * classes, target is a plain Object rather than an ApiService.ApiCallback, so no type is enforced
 * at construction. Some classes appear only once here, and their other calls are reached through
 * other dispatch runnables.
 */
package com.obranix.matkaking;

import org.json.JSONObject;

// Runs the target's handler selected by opcode with the stored payload.
public final class DispatchRunnable implements Runnable {
    /**
     * The branch decides the type: String for handleMessage, JSONObject for handleResponse. A
     * mismatch surfaces as ClassCastException when run() executes.
     */
    public final Object payload;
    /**
     * Typed Object, so any value is accepted here. The cast in run() is the first type check.
     */
    public final Object target;
    public final int opcode;

    /**
     * The parameter order differs from ApiCallbackRunnable and ApiResponseRunnable: the opcode
     * comes first here and last there. Swapping them compiles in neither case, because int and
     * Object positions differ.
     */
    public DispatchRunnable(int opcode, Object target, Object payload) {
        this.opcode = opcode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // For example, opcode 21 casts target to JodiDigitResponseHandler and payload to
        // JSONObject. Opcode 20 uses the same class but expects a String.
        switch (opcode) {
            case 0:
                FullSangamResponseHandler.handleResponse((FullSangamResponseHandler)target, (JSONObject)payload);
                break;
            case 1:
                GameRulesResponseHandler.handleMessage((GameRulesResponseHandler)target, (String)payload);
                break;
            case 2:
                GameRulesResponseHandler.handleResponse((GameRulesResponseHandler)target, (JSONObject)payload);
                break;
            case 3:
                GroupJodiResponseHandler.handleMessage((GroupJodiResponseHandler)target, (String)payload);
                break;
            case 4:
                GroupJodiResponseHandler.handleResponse((GroupJodiResponseHandler)target, (JSONObject)payload);
                break;
            case 5:
                HalfSangamCloseResponseHandler.handleResponse((HalfSangamCloseResponseHandler)target, (JSONObject)payload);
                break;
            case 6:
                HalfSangamCloseResponseHandler.handleMessage((HalfSangamCloseResponseHandler)target, (String)payload);
                break;
            case 7:
                HalfSangamFamilyAResponseHandler.handleMessage((HalfSangamFamilyAResponseHandler)target, (String)payload);
                break;
            case 8:
                HalfSangamFamilyAResponseHandler.handleResponse((HalfSangamFamilyAResponseHandler)target, (JSONObject)payload);
                break;
            case 9:
                HalfSangamFamilyBResponseHandler.handleMessage((HalfSangamFamilyBResponseHandler)target, (String)payload);
                break;
            case 10:
                HalfSangamFamilyBResponseHandler.handleResponse((HalfSangamFamilyBResponseHandler)target, (JSONObject)payload);
                break;
            case 11:
                HalfSangamOpenResponseHandler.handleMessage((HalfSangamOpenResponseHandler)target, (String)payload);
                break;
            case 12:
                HalfSangamOpenResponseHandler.handleResponse((HalfSangamOpenResponseHandler)target, (JSONObject)payload);
                // HomeResponseHandlerA gets only its message call here. Its response, which
                // carries four extra strings, goes through ApiCallWithArgsRunnable opcode 0.
                break;
            case 13:
                HomeResponseHandlerA.handleMessage((HomeResponseHandlerA)target, (String)payload);
                break;
            // HomeResponseHandlerB and C have only response branches here. HomeResponseHandlerC's
            // handleAction is reached through ViewDispatchRunnable opcode 1.
            case 14:
                HomeResponseHandlerB.handleResponse((HomeResponseHandlerB)target, (JSONObject)payload);
                break;
            case 15:
                HomeResponseHandlerC.handleResponse((HomeResponseHandlerC)target, (JSONObject)payload);
                break;
            // HowToPlayResponseHandlerA and B have only message branches in this class.
            case 16:
                HowToPlayResponseHandlerA.handleMessage((HowToPlayResponseHandlerA)target, (String)payload);
                break;
            case 17:
                HowToPlayResponseHandlerB.handleMessage((HowToPlayResponseHandlerB)target, (String)payload);
                break;
            case 18:
                JodiBulkResponseHandler.handleResponse((JodiBulkResponseHandler)target, (JSONObject)payload);
                break;
            case 19:
                JodiBulkResponseHandler.handleMessage((JodiBulkResponseHandler)target, (String)payload);
                break;
            case 20:
                JodiDigitResponseHandler.handleMessage((JodiDigitResponseHandler)target, (String)payload);
                break;
            case 21:
                JodiDigitResponseHandler.handleResponse((JodiDigitResponseHandler)target, (JSONObject)payload);
                break;
            case 22:
                JodiDigitBoxResponseHandler.handleResponse((JodiDigitBoxResponseHandler)target, (JSONObject)payload);
                break;
            case 23:
                JodiDigitBoxResponseHandler.handleMessage((JodiDigitBoxResponseHandler)target, (String)payload);
                break;
            case 24:
                LoginResponseHandlerA.handleMessage((LoginResponseHandlerA)target, (String)payload);
                break;
            case 25:
                LoginResponseHandlerA.handleResponse((LoginResponseHandlerA)target, (JSONObject)payload);
                break;
            case 26:
                LoginResponseHandlerB.handleResponse((LoginResponseHandlerB)target, (JSONObject)payload);
                break;
            case 27:
                LoginResponseHandlerB.handleMessage((LoginResponseHandlerB)target, (String)payload);
                break;
            case 28:
                LoginResponseHandlerC.handleResponse((LoginResponseHandlerC)target, (JSONObject)payload);
                break;
            // Handles opcode 29 and any other unmatched value, negative or above 29, as a
            // LoginResponseHandlerC message.
            default:
                LoginResponseHandlerC.handleMessage((LoginResponseHandlerC)target, (String)payload);
                break;
        }
    }
}
