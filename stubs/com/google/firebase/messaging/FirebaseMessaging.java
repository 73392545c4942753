package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for Firebase Cloud Messaging, which no registry serves here: it keeps the topics this
 * device is subscribed to, in memory, and completes each request at once. No messages arrive.
 * Test hook: {@code setServiceAvailable(false)} makes requests fail, as they do when the device
 * can't reach the messaging service.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    private static volatile boolean serviceAvailable = true;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Completes at once here, unlike Firebase, whose task completes after the messaging service
     * answers.
     */
    public Task<Void> subscribeToTopic(String topic) {
        if (!serviceAvailable) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        if (!serviceAvailable) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        topics.remove(topic);
        return Tasks.forResult(null);
    }

    /** The topics this device is subscribed to. */
    public static Set<String> getSubscribedTopics() {
        return new LinkedHashSet<>(topics);
    }

    public static void setServiceAvailable(boolean available) {
        serviceAvailable = available;
    }
}
