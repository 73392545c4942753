package com.obranix.matkaking;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in session, kept in the "user_session" preferences: session token, login flag, user
 * id, mobile number and the M-PIN kept on the device. Clearing those preferences logs the user out.
 */
public class AuthManager {
    private static final String PREFS_NAME = "user_session";
    private static final String KEY_SESSION_TOKEN = "session_token";
    private static final String KEY_IS_LOGGED_IN = "is_logged_in";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MOBILE = "mobile_number";
    private static final String KEY_MPIN = "mpin";

    private final SharedPreferences prefs;

    private AuthManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AuthManager getInstance(Context context) {
        return new AuthManager(context);
    }

    public void saveSession(String token, String userId, String mobile) {
        prefs.edit()
                .putString(KEY_SESSION_TOKEN, token)
                .putBoolean(KEY_IS_LOGGED_IN, true)
                .putString(KEY_USER_ID, userId)
                .putString(KEY_MOBILE, mobile)
                .apply();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public boolean isSessionValid() {
        String token = getSessionToken();
        return isLoggedIn() && token != null && !token.isEmpty();
    }

    public String getSessionToken() {
        return prefs.getString(KEY_SESSION_TOKEN, null);
    }

    public String getUserId() {
        return prefs.getString(KEY_USER_ID, null);
    }

    public String getMobileNumber() {
        return prefs.getString(KEY_MOBILE, null);
    }

    public String getMpin() {
        return prefs.getString(KEY_MPIN, null);
    }

    public boolean hasMpin() {
        String mpin = getMpin();
        return mpin != null && !mpin.isEmpty();
    }

    public boolean verifyMpin(String mpin) {
        return hasMpin() && getMpin().equals(mpin);
    }

    public void setMpin(String mpin) {
        prefs.edit().putString(KEY_MPIN, mpin).apply();
    }

    public void updateMpin(String mpin) {
        setMpin(mpin);
    }

    public void clearMpin() {
        prefs.edit().remove(KEY_MPIN).apply();
    }

    public void logout() {
        prefs.edit().clear().apply();
    }
}
