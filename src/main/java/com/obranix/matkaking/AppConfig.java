package com.obranix.matkaking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

/**
 * App settings from get_config (the game toggles, "1" on and "" when not set) and the last known
 * wallet amount, kept in the "app_config" preferences.
 */
public class AppConfig {
    private static final String PREFS_NAME = "app_config";
    private static final String KEY_WALLET = "wallet";

    private final SharedPreferences prefs;

    private AppConfig(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        return new AppConfig(context);
    }

    /**
     * Stores every value of get_config's answer: its "data" object, or the answer itself.
     */
    public void saveConfig(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) data = response;
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = data.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            editor.putString(key, data.optString(key));
        }
        editor.apply();
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    public void setWalletAmount(double amount) {
        prefs.edit().putString(KEY_WALLET, String.format(Locale.US, "%.2f", amount)).apply();
    }

    public String getWalletAmount() {
        return prefs.getString(KEY_WALLET, "0");
    }

    public String getWalletBalance() {
        return getWalletAmount();
    }

    public String getSingleDigitBox() { return get("single_digit_box"); }
    public String getJodiDigitBox() { return get("jodi_digit_box"); }
    public String getSinglePanaBox() { return get("single_pana_box"); }
    public String getDoublePanaBox() { return get("double_pana_box"); }
    public String getTriplePanaBox() { return get("triple_pana_box"); }
    public String getAllInOne() { return get("all_in_one"); }
    public String getSingle() { return get("single"); }
    public String getSingleBulk() { return get("single_bulk"); }
    public String getOddEven() { return get("odd_even"); }
    public String getRedBracket() { return get("red_bracket"); }
    public String getJodi() { return get("jodi"); }
    public String getJodiBulk() { return get("jodi_bulk"); }
    public String getGroupJodi() { return get("group_jodi"); }
    public String getDigitBasedJodi() { return get("digit_based_jodi"); }
    public String getSinglePana() { return get("single_pana"); }
    public String getSinglePanaBulk() { return get("single_pana_bulk"); }
    public String getDoublePana() { return get("double_pana"); }
    public String getDoublePanaBulk() { return get("double_pana_bulk"); }
    public String getTriplePana() { return get("triple_pana"); }
    public String getPanelGroup() { return get("panel_group"); }
    public String getSpdptp() { return get("spdptp"); }
    public String getChoicePana() { return get("choice_pana"); }
    public String getSpMotor() { return get("sp_motor"); }
    public String getDpMotor() { return get("dp_motor"); }
    public String getTwoDigit() { return get("two_digit"); }
    public String getFullSangam() { return get("full_sangam"); }
    public String getHalfSangamOpen() { return get("half_sangam_open"); }
    public String getHalfSangamClose() { return get("half_sangam_close"); }
    public String getHalfSangamFamilyA() { return get("half_sangam_family_a"); }
    public String getHalfSangamFamilyB() { return get("half_sangam_family_b"); }
    public String getFullSangamFamily() { return get("full_sangam_family"); }
}
