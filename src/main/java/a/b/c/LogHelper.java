package a.b.c;

import android.util.Log;

/**
 * Logs a message built from its parts under the given tag.
 */
public class LogHelper {

    public static void debugAppend(StringBuilder message, String value, String tag) {
        Log.d(tag, message.append(value).toString());
    }

    public static void debugConcat(String message, String value, String tag) {
        Log.d(tag, message + value);
    }

    public static void logInfo(String message, String value, String tag) {
        Log.i(tag, message + value);
    }

    public static void warnConcat(String message, String value, String tag) {
        Log.w(tag, message + value);
    }

    public static void w(String message, String value, String tag) {
        warnConcat(message, value, tag);
    }
}
