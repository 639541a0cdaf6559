// Stand-in for Firebase: push messaging needs Google's servers and Play services, which can't be had here.
// It keeps the topics subscribed; no message ever arrives.
package com.google.firebase.messaging;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private final Set<String> topics = new HashSet<String>();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        // Keeps any topic, even null; Firebase rejects malformed names.
        topics.add(topic);
    }
}
