package com.obranix.matkaking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The sign-in credentials saved on the device, in the "saved_credentials" preferences.
 */
public class CredentialManager {
    private static final String PREFS_NAME = "saved_credentials";

    private final SharedPreferences prefs;

    private CredentialManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static CredentialManager getInstance(Context context) {
        return new CredentialManager(context);
    }

    public void clearCredentials() {
        prefs.edit().clear().apply();
    }
}
