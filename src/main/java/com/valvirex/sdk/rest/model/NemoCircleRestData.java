/*
 * Plain, non-persisted form of a circle: an id, the nemo device, the manager and plain lists of
 * CommunityUser and CommunityNemo entries in place of the ORMLite collections that NemoCircle
 * uses.
 */
package com.valvirex.sdk.rest.model;

import java.util.List;

public class NemoCircleRestData {

    private long id;
    private UserDevice nemo;
    private UserProfile manager;
    /**
     * Lists are kept by reference and are null until set; the setters do not copy them.
     */
    private List<CommunityUser> users;
    private List<CommunityNemo> nemos;

    public long getId() {
        return id;
    }

    public UserProfile getManager() {
        return manager;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public List<CommunityNemo> getNemos() {
        return nemos;
    }

    public List<CommunityUser> getUsers() {
        return users;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setManager(UserProfile manager) {
        this.manager = manager;
    }

    public void setNemo(UserDevice nemo) {
        this.nemo = nemo;
    }

    public void setNemos(List<CommunityNemo> nemos) {
        this.nemos = nemos;
    }

    public void setUsers(List<CommunityUser> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // Nested objects and lists print through their own toString.
        return "NemoCircleRestData [id=" + id + ", nemo=" + nemo + ", manager=" + manager
                + ", users=" + users + ", nemos=" + nemos + "]";
    }


}
