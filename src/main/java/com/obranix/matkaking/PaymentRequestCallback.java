/*
 * Runs after the manual payment API answers for the deposit screen: both outcomes first hide the
 * loading overlay, clear the host's isSubmitting flag and restore the Submit button, then report
 * the result in a toast. A response whose "success" field is true leads on to HomeActivity through
 * UiHelper.runAfterExit, postNavigateToHome and navigateToHome, which also finishes the deposit
 * screen.
 */
package com.obranix.matkaking;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * Handles the result of the API call made by
 * <code>BankDepositActivity.submitPaymentRequest()</code>.
 */
class PaymentRequestCallback implements ApiService.ApiCallback {

    /**
     * The activity whose package-visible fields (loadingHelper, isSubmitting, submitBtn) this
     * callback resets.
     */
    private final BankDepositActivity host;

    PaymentRequestCallback(BankDepositActivity activity) {
        this.host = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (host.loadingHelper != null) {
            host.loadingHelper.hideIfShown();
        }
        // The reset happens before the response is read, so the button is usable again even when
        // the body reports failure or its handling throws.
        host.isSubmitting = false;
        if (host.submitBtn != null) {
            host.submitBtn.setEnabled(true);
            host.submitBtn.setText("Submit Payment Request");
        }
        Log.d("BankDeposit", "[ManualPayment] Payment request created successfully");

        try {
            // A missing "success" key counts as failure; a missing "msg" becomes empty, which on
            // success falls back to the default text.
            boolean success = response.optBoolean("success", false);
            String msg = response.optString("msg", "");

            if (success) {
                Toast.makeText(host,
                        msg.isEmpty() ? "Payment request submitted successfully!" : msg,
                        Toast.LENGTH_SHORT).show();

                // Go to home once the helper has run
                UiHelper.runAfterExit(host, this::postNavigateToHome);
            } else {
                Toast.makeText(host, msg, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e("BankDeposit", "[ManualPayment] Error processing response", e);
            Toast.makeText(host, "Error submitting payment request", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {
        if (host.loadingHelper != null) {
            host.loadingHelper.hideIfShown();
        }
        host.isSubmitting = false;
        if (host.submitBtn != null) {
            host.submitBtn.setEnabled(true);
            host.submitBtn.setText("Submit Payment Request");
        }
        Log.w("BankDeposit", "[ManualPayment] API error: " + message);
        // The error text from ApiService is shown as it is, after the same reset that onSuccess
        // performs.
        Toast.makeText(host, message, Toast.LENGTH_LONG).show();
    }

    private void postNavigateToHome() {
        // runOnUiThread makes the navigation run on the main thread, whichever thread the helper
        // calls back on.
        host.runOnUiThread(this::navigateToHome);
    }

    private void navigateToHome() {
        Intent intent = new Intent(host, HomeActivity.class);
        // CLEAR_TOP removes activities above an existing HomeActivity in the task, and finishing
        // the host below removes this deposit screen as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        host.startActivity(intent);
        host.finish();
    }
}
