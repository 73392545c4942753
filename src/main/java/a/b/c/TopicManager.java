package a.b.c;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

/**
 * Subscribes this device to the signed-in user's own notification topic, named from the session.
 */
public class TopicManager {
    private static final String TAG = "TopicManager";

    public TopicManager(Context context) {
    }

    /**
     * Topic names may only hold letters, digits and "-_.~%"; other characters become "_".
     */
    static String userTopic(String sessionToken) {
        return "user_" + sessionToken.replaceAll("[^a-zA-Z0-9\\-_.~%]", "_");
    }

    public void subscribe(String sessionToken) {
        String topic = userTopic(sessionToken);
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(task -> Log.d(TAG, "Subscribe " + topic + ": " + task.isSuccessful()));
    }

    public void unsubscribe(String sessionToken) {
        String topic = userTopic(sessionToken);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(task -> Log.d(TAG, "Unsubscribe " + topic + ": " + task.isSuccessful()));
    }
}
