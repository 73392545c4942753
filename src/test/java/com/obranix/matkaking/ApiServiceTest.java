/*
 * Checks that ApiService hands every answer the server sends to onSuccess, even one reporting
 * success false, and hands failures to onError as a message string. Each test builds an Answer,
 * starts a call, waits until the Answer has recorded something, then inspects it. The second test
 * stops the rule's server partway through, so its offline call has to come after the
 * expired-session call.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Records the one answer a call gets. */
    private static class Answer implements ApiService.ApiCallback {
        /**
         * Once a call ends, one of these two fields is expected to be set; await waits until
         * either is non-null.
         */
        JSONObject response;
        String error;

        @Override
        public void onSuccess(JSONObject response) {
            this.response = response;
        }

        @Override
        public void onError(String error) {
            this.error = error;
        }

        Answer await() {
            StandInRule.await(() -> response != null || error != null);
            return this;
        }
    }

    private final ApiService api = ApiService.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void answersReachOnSuccessWhateverTheirSuccessValue() {
        Answer login = new Answer();
        // Logging in with the registered mobile should succeed and carry a non-empty api_token.
        api.login("9876543210", "password123", login);
        login.await();
        assertNull(login.error);
        assertTrue(login.response.optBoolean("success"));
        assertFalse(login.response.optString("api_token").isEmpty());

        Answer taken = new Answer();
        // Registering that same mobile again is refused by the server, yet the refusal still
        // arrives through onSuccess, not onError.
        api.register("Other", "9876543210", "secret1", taken);
        taken.await();
        assertNull(taken.error);
        // The default of true makes an answer with no success key fail here, not pass.
        assertFalse(taken.response.optBoolean("success", true));
        assertFalse(taken.response.optString("message").isEmpty());
    }

    @Test
    public void failuresReachOnErrorAsMessages() {
        Answer expired = new Answer();
        // An unknown session token fails with this exact onError text.
        api.postStarline("no-such-session", expired);
        expired.await();
        assertEquals("Unauthorized: session expired", expired.error);

        // With the server stopped, the call cannot connect, so the error text names
        // ConnectException and no response is recorded.
        standIn.server().stop();
        Answer offline = new Answer();
        api.getConfig(1, null, offline);
        offline.await();
        assertNull(offline.response);
        assertTrue(offline.error, offline.error.contains("ConnectException"));
    }
}
