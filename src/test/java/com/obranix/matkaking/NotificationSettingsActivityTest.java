/*
 * Checks the notification settings screen. Each row's switch controls one messaging topic and its
 * saved choice in notification_prefs, and a master switch controls all of them. open saves a
 * session when asked, subscribes every topic in TOPICS, builds the screen and idles the main
 * looper; rowSwitch reads the switch of a bound row. The tests cover turning a topic off, a failed
 * unsubscribe putting the switch back, and the master switch clearing every topic and key and
 * blocking rows while it is off.
 */
package com.obranix.matkaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {

    /**
     * The last topic is the personal one for session token tok7, which appears as a row only when
     * signed in; its saved key is user_topic, not the topic name.
     */
    private static final String[] TOPICS = {"result", "starline", "delhi", "chat_admin", "all", "user_tok7"};

    private NotificationSettingsActivity open(boolean signedIn) {
        AuthManager auth = AuthManager.getInstance(RuntimeEnvironment.getApplication());
        if (signedIn) {
            auth.saveSession("tok7", "1", "9876543210");
        }
        for (String topic : TOPICS) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }
        NotificationSettingsActivity activity = Robolectric.buildActivity(NotificationSettingsActivity.class).setup().get();
        // Idling runs the work queued during setup, so the rows are bound before rowSwitch looks
        // them up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Switch rowSwitch(NotificationSettingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.notification_recycler);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notification_toggle);
    }

    private static SharedPreferences prefs(NotificationSettingsActivity activity) {
        return activity.getSharedPreferences("notification_prefs", 0);
    }

    @Test
    public void topicSwitchUnsubscribesAndSavesAndAFailedRequestPutsItBack() {
        NotificationSettingsActivity activity = open(false);

        // Row 0 is the result topic: one tap unsubscribes it, stores false under result and shows
        // a toast with the topic's label.
        rowSwitch(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FirebaseMessaging.getSubscribedTopics().contains("result"));
        assertFalse(prefs(activity).getBoolean("result", true));
        assertEquals("Result Notifications turned off", ShadowToast.getTextOfLatestToast());

        // With the messaging service unavailable, the unsubscribe fails, so row 1 (starline) must
        // flip back on, keep true saved and stay subscribed. The finally block makes the service
        // available again even if the tap throws.
        FirebaseMessaging.setServiceAvailable(false);
        try {
            rowSwitch(activity, 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FirebaseMessaging.setServiceAvailable(true);
        }
        assertTrue(rowSwitch(activity, 1).isChecked());
        assertTrue(prefs(activity).getBoolean("starline", false));
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("starline"));
        assertEquals(activity.getString(R.string.failed_to_disable_notifications), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void masterOffTurnsEveryTopicOffAndThePersonalTopicNeedsSignIn() {
        NotificationSettingsActivity signedOut = open(false);
        RecyclerView list = signedOut.findViewById(R.id.notification_recycler);
        // Signed out, the list has five rows; signed in, the personal topic adds a sixth.
        assertEquals(5, list.getAdapter().getItemCount());

        NotificationSettingsActivity activity = open(true);
        list = activity.findViewById(R.id.notification_recycler);
        assertEquals(6, list.getAdapter().getItemCount());

        ((Switch) activity.findViewById(R.id.master_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (String topic : TOPICS) {
            assertFalse(topic, FirebaseMessaging.getSubscribedTopics().contains(topic));
        }
        for (String key : Arrays.asList("result", "starline", "delhi", "chat_admin", "all", "user_topic")) {
            assertFalse(key, prefs(activity).getBoolean(key, true));
        }
        assertFalse(rowSwitch(activity, 0).isChecked());
    }

    @Test
    public void topicChoicesOutlastSystemNotificationsOffAndATopicWaitsForTheMasterSwitch() {
        ShadowNotificationManager system = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        // Opening once with system notifications off must not overwrite the saved topic choices:
        // once they are back on, the result row is still on and its preference is still true.
        system.setNotificationsEnabled(false);
        open(false);
        system.setNotificationsEnabled(true);
        NotificationSettingsActivity activity = open(false);
        assertTrue(rowSwitch(activity, 0).isChecked());
        assertTrue(prefs(activity).getBoolean("result", true));

        Switch master = activity.findViewById(R.id.master_switch);
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // While the master switch is off, a row tap is refused with a toast and the row stays off.
        rowSwitch(activity, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.please_enable_notifications_first), ShadowToast.getTextOfLatestToast());
        assertFalse(rowSwitch(activity, 0).isChecked());

        // Turning the master switch back on resubscribes result and checks its row again.
        master.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("result"));
        assertTrue(rowSwitch(activity, 0).isChecked());
    }
}
