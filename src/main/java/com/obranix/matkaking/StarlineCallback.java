package com.obranix.matkaking;

import org.json.JSONObject;

/**
 * Handles the Starline API result, checking for failed authentication before display. Both
 * callbacks log, then move to the UI thread. handleSuccess shows the data unless its auth field
 * reads false, in which case it writes its own failure text. handleError sends auth-like messages
 * to handleSessionExpired instead of displayError.
 */
class StarlineCallback implements ApiService.ApiCallback {
    private final RawDataActivity activity;

    public StarlineCallback(RawDataActivity activity) {
        this.activity = activity;
    }

    private void handleSuccess(JSONObject data) {
        try {
            android.util.Log.d("RawDataActivity", "Starline SUCCESS Response: " + data.toString());
            
            // Check authentication status
            if (data.has("auth")) {
                // The key is known to exist here. A boolean false or the string "false" gives
                // false, while a value org.json cannot read as boolean falls back to true and is
                // shown as normal data.
                boolean isAuthenticated = data.optBoolean("auth", true);
                android.util.Log.d("RawDataActivity", "Starline auth field present: " + isAuthenticated);
                
                if (!isAuthenticated) {
                    android.util.Log.e("RawDataActivity", "Starline Authentication failed - auth=false");
                    // Update UI immediately for auth failure
                    String authErrorMsg = "Authentication failed for Starline API.\n\nSession expired. Please login again.\n\nFull Response:\n" + data.toString();
                    // The same message goes to the text view and to the stored content. Because
                    // the return skips displayResponse, this branch hides the loader and enables
                    // both share buttons itself.
                    activity.getRawDataTextView().setText(authErrorMsg);
                    activity.setRawDataContent(authErrorMsg);
                    if (activity.getLoadingHelper() != null) {
                        activity.getLoadingHelper().hideIfShown();
                    }
                    activity.getBtnShareWhatsapp().setEnabled(true);
                    activity.getBtnShareText().setEnabled(true);
                    return;
                }
            } else {
                android.util.Log.d("RawDataActivity", "Starline - No auth field in response");
            }

            // Normal success handling
            activity.displayResponse(data, "Starline Data");
        } catch (Exception e) {
            // Any exception during the auth check falls back to showing the response as ordinary
            // "Starline Data".
            android.util.Log.e("RawDataActivity", "Error processing Starline response", e);
            e.printStackTrace();
            activity.displayResponse(data, "Starline Data");
        }
    }

    private void handleError(String errorMessage) {
        android.util.Log.w("RawDataActivity", "Starline ERROR Response: " + errorMessage);
        
        // Check for session expired
        if (errorMessage != null && (errorMessage.toLowerCase().contains("unauthorized") || 
            errorMessage.toLowerCase().contains("session expired") || errorMessage.toLowerCase().contains("authentication"))) {
            // Matching is a case-insensitive substring test: "HTTP 401 Unauthorized" or
            // "Authentication required" both match. A null message goes to displayError.
            activity.handleSessionExpired();
        } else {
            activity.displayError(errorMessage, "Starline");
        }
    }

    @Override
    public void onSuccess(final JSONObject data) {
        android.util.Log.d("RawDataActivity", "Starline API onSuccess called");
        activity.runOnUiThread(() -> handleSuccess(data));
    }

    @Override
    public void onError(final String errorMessage) {
        android.util.Log.w("RawDataActivity", "Starline API onError called with error: " + errorMessage);
        activity.runOnUiThread(() -> handleError(errorMessage));
    }
}
