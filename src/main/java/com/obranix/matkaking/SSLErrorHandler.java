package com.obranix.matkaking;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Handler for SSL/TLS connection errors
 * Provides user-friendly error messages for SSL certificate issues
 */
public class SSLErrorHandler {
    private static final String TAG = "SSLErrorHandler";

    /**
     * Extracts a user-friendly error message from a VolleyError
     * Checks for SSL certificate errors and returns appropriate message
     * 
     * @param error The VolleyError that occurred
     * @return User-friendly error message
     */
    public static String extractErrorMessage(VolleyError error) {
        // A null failure still yields displayable text, never null.
        if (error == null) {
            return "Unknown error occurred";
        }

        // Check for SSL errors
        Throwable cause = error.getCause();
        // The cause is checked first, since SSL exceptions usually arrive wrapped as the cause of
        // the network failure.
        if (cause != null && isSSLError(cause)) {
            return "Connection security error. Please try again.";
        }

        // Check if there's a response error message
        NetworkResponse errorResponse = error.networkResponse;
        if (errorResponse != null) {
            try {
                // Look for SSL hints in the response body
                String errorBody = new String(errorResponse.data);
                // Case-sensitive, so lowercase "ssl" or "certificate" in the body is not matched.
                if (errorBody.contains("SSL") || errorBody.contains("Certificate")) {
                    return "Connection security error. Please try again.";
                }
            } catch (Exception e) {
                // Ignore parsing errors
            }
        }

        // Check error message
        String message = error.getMessage();
        if (message != null) {
            // Only reached with a non-null message, since isSSLError needs one. The failure's own
            // type and message are tested here.
            if (isSSLError(error)) {
                return "Connection security error. Please try again.";
            }
            // Non-SSL failures pass their raw message straight through to the caller.
            return message;
        }

        return "Network error occurred";
    }

    /**
     * Checks if a Throwable is an SSL-related error
     */
    public static boolean isSSLError(Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        String message = throwable.getMessage();
        // Class-name matches count only when the message is non-null. An SSLException with a null
        // message returns false.
        String className = throwable.getClass().getName();

        // Check for SSL/TLS related exceptions
        return message != null && (
                message.contains("SSL") ||
                message.contains("TLS") ||
                message.contains("Certificate") ||
                message.contains("Trust anchor") ||
                message.contains("CertPathValidator") ||
                className.contains("SSL") ||
                className.contains("Certificate"));
    }

    /**
     * Shows a toast message for SSL errors if applicable
     */
    public static void showSslErrorToast(Context context, Throwable error) {
        if (isSSLError(error)) {
            Log.e(TAG, "SSL Error detected: " + error.getMessage());
            String errorMessage = getSslErrorMessage(context, error);
            // getSslErrorMessage is non-null whenever isSSLError is true. The context check alone
            // keeps Toast from receiving null.
            if (errorMessage != null && context != null) {
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Gets user-friendly SSL error message
     * Returns null if not an SSL error
     */
    public static String getSslErrorMessage(Context context, Throwable error) {
        if (isSSLError(error)) {
            return "Connection security error. Please check your internet connection and try again.\n\n" +
                   "If problem persists, contact support.";
        }
        return null;
    }

    /**
     * Checks if SSL error handling is enabled
     */
    public static boolean isSupported() {
        // SSL error handling is always supported
        return true;
    }
}
