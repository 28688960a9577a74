/*
 * Holds a one-to-one chat partner: a session id, an online flag, and the messages kept in the
 * order addMessages appends them. Its natural ordering ranks online chatters ahead of offline
 * ones, so sorting a list brings online partners to the top.
 */
package com.lorlalia.circe.data;

import com.lorlalia.circe.jspp.MESSAGE;

import java.util.LinkedList;

public class P2PChatter extends Chatter implements Comparable<P2PChatter>{
    private String sid;
    private boolean online  = false;
    private final LinkedList<MESSAGE> messages = new LinkedList<MESSAGE>();

    public void addMessages(MESSAGE message){
        this.messages.add(message);
    }

    /**
     * Online sorts before offline. Two chatters with the same flag compare equal, so a stable sort
     * keeps their existing order.
     */
    @Override
    public int compareTo(P2PChatter arg) {
        if (this.online == false) {
            if (arg.isOnline() == true) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (arg.isOnline() == true) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    public LinkedList<MESSAGE> getMessages() {
        return messages;
    }

    public String getSid() {
        return sid;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
