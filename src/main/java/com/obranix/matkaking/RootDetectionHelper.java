package com.obranix.matkaking;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Looks for root, Xposed, hacking apps, Frida and an attached debugger. Each threat found is one
 * line naming its kind ("Root", "Xposed", "Hacking apps", "Frida", "Debugging") and what showed
 * it; the screens pick their texts by those words.
 */
public class RootDetectionHelper {
    private static final String TAG = "RootDetectionHelper";

    private static final String[] ROOT_PACKAGES = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser",
            "com.noshufou.android.su", "com.kingroot.kinguser"
    };
    // /system/xbin/su is left out: emulator images with Google APIs ship it.
    private static final String[] ROOT_FILES = {
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/sbin/su",
            "/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };
    private static final String[] XPOSED_PACKAGES = {
            "de.robv.android.xposed.installer", "org.lsposed.manager", "io.va.exposed"
    };
    private static final String[] HACKING_PACKAGES = {
            "com.chelpus.lackypatch", "com.dimonvideo.luckypatcher", "catch_.me_.if_.you_.can_",
            "org.sbtools.gamehack"
    };
    private static final String[] FRIDA_FILES = {
            "/data/local/tmp/frida-server", "/data/local/tmp/re.frida.server"
    };

    /**
     * Every check runs again on each call; nothing is cached.
     */
    public static boolean isDeviceRooted(Context context) {
        return !getDetectedThreats(context).isEmpty();
    }

    /**
     * Newline-separated threat lines, or "" when none is found; never null.
     */
    public static String getDetectedThreats(Context context) {
        // The order of these calls sets the order of the lines in the result and in the log.
        List<String> threats = new ArrayList<>();
        addInstalled(context, ROOT_PACKAGES, "Root", threats);
        addExisting(ROOT_FILES, "Root", threats);
        addInstalled(context, XPOSED_PACKAGES, "Xposed", threats);
        addInstalled(context, HACKING_PACKAGES, "Hacking apps", threats);
        addExisting(FRIDA_FILES, "Frida", threats);
        // Only a debugger attached at the moment of the call counts.
        if (Debug.isDebuggerConnected()) {
            threats.add("Debugging: debugger attached");
        }
        if (!threats.isEmpty()) {
            Log.w(TAG, "Threats: " + threats);
        }
        // Lines are joined by a newline with none trailing. For example, two finds give "Root:
        // /sbin/su\nFrida: /data/local/tmp/frida-server".
        return TextUtils.join("\n", threats);
    }

    private static void addInstalled(Context context, String[] packages, String kind, List<String> threats) {
        PackageManager pm = context.getPackageManager();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                // The format is kind, colon, space, then name; the screens match on the kind word.
                threats.add(kind + ": " + name);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
    }

    private static void addExisting(String[] paths, String kind, List<String> threats) {
        for (String path : paths) {
            // Only existence is tested; a path the app cannot reach reads as absent.
            if (new File(path).exists()) {
                threats.add(kind + ": " + path);
            }
        }
    }
}
