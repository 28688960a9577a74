package com.valvirex.sdk.rest.model;

/**
 * One stored notification from the server: its type, time and JSON content.
 */
public class NotificationRest {

    private String type;
    private long timestamp;
    private String content;

    public String getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }
}
