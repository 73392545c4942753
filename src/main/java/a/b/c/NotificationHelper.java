package a.b.c;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Tells whether the system lets the app post notifications.
 */
public class NotificationHelper {
    private final Context context;

    private NotificationHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NotificationHelper getInstance(Context context) {
        return new NotificationHelper(context);
    }

    public boolean areEnabled() {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
