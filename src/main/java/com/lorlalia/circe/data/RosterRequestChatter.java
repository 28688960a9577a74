/*
 * Records a friend (roster) request: the requester as a FROM, its mid and sid, and a status that
 * starts at STATUS_DEFAULT. setStatus accepts any int; the three constants name the expected
 * values.
 */
package com.lorlalia.circe.data;

import com.lorlalia.circe.jspp.FROM;

public class RosterRequestChatter extends Chatter{
    public static final int STATUS_DEFAULT = 0;
    public static final int STATUS_ALLOW = 1;
    public static final int STATUS_DENY  = 2;
    private String mid;
    private String sid;
    private FROM from;
    private int status = STATUS_DEFAULT;

    public FROM getFrom() {
        return from;
    }

    public String getMid() {
        return mid;
    }

    public String getSid() {
        return sid;
    }

    public int getStatus() {
        return status;
    }

    public void setFrom(FROM from) {
        this.from = from;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
