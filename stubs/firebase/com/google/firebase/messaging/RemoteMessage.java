// Stand-in for Firebase Cloud Messaging (not served by the registry): a pushed message, built by the delivering side.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Firebase builds a RemoteMessage from a Bundle or RemoteMessage.Builder. This stub takes the
     * data map and notification text directly.
     */
    public RemoteMessage(Map<String, String> data, String title, String body, String clickAction) {
        this.data = data;
        this.notification = new Notification(title, body, clickAction);
    }

    /** A data message: no notification part. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
        this.notification = null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title, body, clickAction;

        Notification(String title, String body, String clickAction) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }
    }
}
