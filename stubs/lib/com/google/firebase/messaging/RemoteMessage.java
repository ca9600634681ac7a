/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, which is not served at the version this
 * app uses; written from the app's calls (firebase/MatiesFirebaseMessagingService). The app reads
 * title and body from the data payload, so every message here is a data message.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A received message, read from the extras of the intent that started FirebaseMessagingService.
 */
public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final long sentTime;
    private final Map<String, String> data = new HashMap<String, String>();

    /**
     * "from" and the google.* extras are message fields; every other extra (title, body, ...) goes
     * into the data payload as a string. google.sent_time may be a string of millis or a number.
     */
    RemoteMessage(Bundle extras) {
        from = extras.getString("from");
        messageId = extras.getString("google.message_id");
        Object sent = extras.get("google.sent_time");
        if (sent instanceof Number) {
            sentTime = ((Number) sent).longValue();
        } else {
            sentTime = sent != null ? Long.parseLong(sent.toString()) : 0L;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value != null && !key.equals("from") && !key.startsWith("google.")) {
                data.put(key, String.valueOf(value));
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Sent time in millis since the epoch, 0 when the intent had none.
     */
    public long getSentTime() {
        return sentTime;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Always null: messages here carry a data payload only.
     */
    public Notification getNotification() {
        return null;
    }

    /**
     * Notification payload type; the app only checks it for null.
     */
    public static class Notification {
    }
}
