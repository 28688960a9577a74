package com.lorlalia.circe.jspp;

import java.io.Serializable;

/**
 * Common part of the JSPP packets (IQ, MESSAGE, PRESENCE): packet id, type, the "uid@sid" addresses
 * of sender and receiver, a text body and the time in ms.
 */
public class JSPP implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String type;
    private String from;
    private String to;
    private String body;
    private long time;

    public String getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public long getTime() {
        return time;
    }

    public String getTo() {
        return to;
    }

    public String getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setType(String type) {
        this.type = type;
    }
}
