package com.valvirex.sdk.model;

/**
 * A member of the current meeting, from the call's layout info.
 */
public class Participant {

    private int id;
    private String name;
    private String remoteId;

    public Participant(int id, String name, String remoteId) {
        this.id = id;
        this.name = name;
        this.remoteId = remoteId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRemoteId() {
        return remoteId;
    }
}
