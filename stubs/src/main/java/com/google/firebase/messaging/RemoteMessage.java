/*
 * Stand-in for Firebase Cloud Messaging (not served): one data message as the push host delivers
 * it to FirebaseMessagingService.onMessageReceived.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /**
     * The sender of the message.
     */
    public String getFrom() {
        return from;
    }

    /**
     * The data payload, key to value.
     */
    public Map<String, String> getData() {
        return data;
    }
}
