// Stand-in for Firebase Cloud Messaging (push service): one push message: its sender, data payload and
// optional notification payload, made by the caller.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    /**
     * Holds only a body, while the real RemoteMessage.Notification also carries a title, an icon
     * and other fields.
     */
    public static class Notification {
        private final String mBody;

        Notification(String body) {
            mBody = body;
        }

        public String getBody() {
            return mBody;
        }
    }

    private final String mFrom;
    private final Map<String, String> mData;
    private final Notification mNotification;

    /** notificationBody null: a data-only message, without notification payload. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody) {
        mFrom = from;
        mData = Collections.unmodifiableMap(new HashMap<>(data));
        mNotification = notificationBody == null ? null : new Notification(notificationBody);
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** null when the message has no notification payload. */
    public Notification getNotification() {
        return mNotification;
    }
}
