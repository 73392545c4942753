package com.obranix.matkaking;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Wraps a context in the app's language. No screen picks another one, so it is English.
 */
public class LocaleHelper {

    public static Context setLocale(Context context) {
        // Copies the current configuration so that only the locale changes and the given context
        // is left as it was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        return context.createConfigurationContext(config);
    }
}
