package com.valvirex.sdk.rest.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Nemo given or refused access to a circle, as a notification names it.
 */
public class NemoCircleAuthDevice implements Serializable {

    private long id;
    private String displayName;
    private String avatar;
    private String nemoNumber;
    private String adminDisplayName;
    private ArrayList<CommunityRules> authorityRules;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public String getAdminDisplayName() {
        return adminDisplayName;
    }

    public ArrayList<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }
}
