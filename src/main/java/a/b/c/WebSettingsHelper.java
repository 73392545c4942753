package a.b.c;

import android.os.Build;
import android.webkit.WebSettings;

import androidx.annotation.RequiresApi;

/**
 * WebView settings that exist from API 26 on.
 */
public class WebSettingsHelper {

    @RequiresApi(Build.VERSION_CODES.O)
    public static void applyApi26Settings(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }
}
