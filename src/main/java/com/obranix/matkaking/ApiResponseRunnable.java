/*
 * Defers one handler call for thirteen handler classes behind a single Runnable. The opcode
 * chooses both the class that callback is cast to and whether payload is treated as a String
 * message or a JSONObject response. There are twenty-two branches, 0 to 21, with any unmatched
 * value sent to the default branch. Construction only stores the values; all casting and calling
 * happens in run().
 */
package com.obranix.matkaking;

import org.json.JSONObject;

// Runs the callback's handler selected by opcode with the stored payload.
public final class ApiResponseRunnable implements Runnable {
    /**
     * Holds a String for handleMessage branches and a JSONObject for handleResponse branches. A
     * null payload passes either cast and reaches the handler as null.
     */
    public final Object payload;
    public final ApiService.ApiCallback callback;
    public final int opcode;

    public ApiResponseRunnable(ApiService.ApiCallback callback, Object payload, int opcode) {
        this.opcode = opcode;
        this.callback = callback;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Each cast happens just before its call. For example, opcode 8 casts callback to
        // WithdrawDetailsResponseHandlerA and payload to JSONObject, so a String payload there
        // throws ClassCastException from inside run().
        switch (opcode) {
            case 0:
                TwoDigitPanelResponseHandler.handleResponse((TwoDigitPanelResponseHandler)callback, (JSONObject)payload);
                break;
            case 1:
                TwoDigitPanelResponseHandler.handleMessage((TwoDigitPanelResponseHandler)callback, (String)payload);
                break;
            case 2:
                UpiWalletResponseHandlerA.handleResponse((UpiWalletResponseHandlerA)callback, (JSONObject)payload);
                break;
            case 3:
                UpiWalletResponseHandlerA.handleMessage((UpiWalletResponseHandlerA)callback, (String)payload);
                break;
            // UpiWalletResponseHandlerB here and UpiWalletResponseHandlerC at opcode 6 get only
            // message branches. Their response handlers take a JSON object plus four strings and
            // are dispatched through ApiCallWithArgsRunnable.
            case 4:
                UpiWalletResponseHandlerB.handleMessage((UpiWalletResponseHandlerB)callback, (String)payload);
                break;
            case 5:
                UpiWalletClickHandler.handleMessage((UpiWalletClickHandler)callback, (String)payload);
                break;
            case 6:
                UpiWalletResponseHandlerC.handleMessage((UpiWalletResponseHandlerC)callback, (String)payload);
                break;
            case 7:
                WithdrawDetailsResponseHandlerA.handleMessage((WithdrawDetailsResponseHandlerA)callback, (String)payload);
                break;
            case 8:
                WithdrawDetailsResponseHandlerA.handleResponse((WithdrawDetailsResponseHandlerA)callback, (JSONObject)payload);
                break;
            case 9:
                WithdrawDetailsResponseHandlerB.handleMessage((WithdrawDetailsResponseHandlerB)callback, (String)payload);
                break;
            case 10:
                WithdrawDetailsResponseHandlerB.handleResponse((WithdrawDetailsResponseHandlerB)callback, (JSONObject)payload);
                break;
            case 11:
                WithdrawDetailsClickHandler.handleMessage((WithdrawDetailsClickHandler)callback, (String)payload);
                break;
            case 12:
                WithdrawDetailsClickHandler.handleResponse((WithdrawDetailsClickHandler)callback, (JSONObject)payload);
                break;
            case 13:
                WithdrawDetailsResponseHandlerC.handleMessage((WithdrawDetailsResponseHandlerC)callback, (String)payload);
                break;
            case 14:
                WithdrawDetailsResponseHandlerC.handleResponse((WithdrawDetailsResponseHandlerC)callback, (JSONObject)payload);
                break;
            case 15:
                WithdrawalResponseHandlerA.handleResponse((WithdrawalResponseHandlerA)callback, (JSONObject)payload);
                break;
            case 16:
                WithdrawalResponseHandlerA.handleMessage((WithdrawalResponseHandlerA)callback, (String)payload);
                break;
            // WithdrawalResponseHandlerB has only this response branch. Its argument-free
            // handleAction is reached through ViewDispatchRunnable.
            case 17:
                WithdrawalResponseHandlerB.handleResponse((WithdrawalResponseHandlerB)callback, (JSONObject)payload);
                break;
            case 18:
                WithdrawalResponseHandlerC.handleResponse((WithdrawalResponseHandlerC)callback, (JSONObject)payload);
                break;
            case 19:
                WithdrawalResponseHandlerC.handleMessage((WithdrawalResponseHandlerC)callback, (String)payload);
                break;
            case 20:
                WithdrawalHistoryResponseHandler.handleMessage((WithdrawalHistoryResponseHandler)callback, (String)payload);
                break;
            // Catches opcode 21 and any value outside 0 to 20, so an out-of-range opcode becomes a
            // WithdrawalHistoryResponseHandler response call.
            default:
                WithdrawalHistoryResponseHandler.handleResponse((WithdrawalHistoryResponseHandler)callback, (JSONObject)payload);
                break;
        }
    }
}
