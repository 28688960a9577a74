package com.valvirex.sdk.rest.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user given or refused access to a Nemo's circle, as a notification names them.
 */
public class NemoCircleAuthUser implements Serializable {

    private long id;
    private String displayName;
    private String picture;
    private ArrayList<CommunityRules> authorityRules;

    public long getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPicture() {
        return picture;
    }

    public ArrayList<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }
}
