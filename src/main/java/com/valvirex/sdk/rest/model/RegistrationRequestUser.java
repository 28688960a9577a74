/*
 * The user part of a registration body, with contact and profile fields plus a debug flag and a
 * numeric id. RegisterParams fills debug with false and id with 0.
 */
package com.valvirex.sdk.rest.model;

public class RegistrationRequestUser {

    private String cellPhone;
    private boolean debug;
    private String displayName;
    /**
     * A primitive long, so an unset id reads as 0 and cannot be told apart from an explicit 0.
     */
    private long id;
    private String profilePicture;

    public String getCellPhone() {
        return this.cellPhone;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public long getId() {
        return this.id;
    }

    public String getProfilePicture() {
        return this.profilePicture;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

}
