/*
 * Stores the result of a login as a single ORMLite row and carries it between Android components
 * as a Parcelable. The row links to a UserProfile and a UserDevice by foreign key and keeps a
 * security key, resolution and framerate with their rx counterparts, a server URL, an identity
 * string and a kicked-out prompt. Parcelling does not write fields one by one: writeToParcel and
 * CREATOR both go through Java serialization of the whole object, so every field, the linked
 * profile and device included, travels together.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class LoginResponse implements Parcelable, Serializable {

    /**
     * Must stay fixed while serialized copies exist, because Parcel transport uses Java
     * serialization and a changed value makes reading an older stream fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 52550482602219544L;
    
    public static final long STATIC_ID=1;
    
    /**
     * Primary key given by the caller, not generated by ORMLite, so it must be set before the row
     * is created.
     */
    @DatabaseField(id=true)
    private long id;
    
    /**
     * Only the profile's id is stored in this table; foreignAutoCreate inserts the profile too
     * when it has no id yet, and foreignAutoRefresh loads its full row whenever this response is
     * queried.
     */
    @DatabaseField(foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
    private UserProfile userProfile;
    
    @DatabaseField(foreign=true, foreignAutoCreate=true, foreignAutoRefresh=true)
    private UserDevice userDevice;

    /**
     * Stored as a plain column and left out of toString, so it never appears in that text.
     */
    @DatabaseField()
    private String securityKey;

    @DatabaseField
    private String resolution;

    @DatabaseField
    private String rxResolution;

    @DatabaseField
    private int framerate;

    @DatabaseField
    private int rxFramerate;

    @DatabaseField
    private String serverUrl;

    @DatabaseField
    private String indentity;

    @DatabaseField
    private String kickedOutPrompt;
    

    public long getId() {
        return id;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }


    public void setId(long id) {
        this.id = id;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }


    @Override
    public String toString() {
        // Lists every persisted column except securityKey; null references print as the text null.
        return "LoginResponse [id=" + id + ", userProfile="
                + userProfile + ", userDevice=" + userDevice + ", resolution=" + resolution
                + ", rxResolution=" + rxResolution + ", framerate=" + framerate + ", rxFramerate=" + rxFramerate
                + ", serverUrl=" + serverUrl + ", indentity=" + indentity + ", kickedOutPrompt=" + kickedOutPrompt + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the whole object, linked profile and device included, is written as
        // one serialized block, which fails at run time if any reachable object is not
        // Serializable.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {

        @Override
        public LoginResponse createFromParcel(Parcel source) {
            return (LoginResponse) source.readSerializable();
        }

        @Override
        public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getResolution() {
        return resolution;
    }

    public String getRxResolution() {
        return rxResolution;
    }

    public int getFramerate() {
        return framerate;
    }

    public int getRxFramerate() {
        return rxFramerate;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getIndentity() {
        return indentity;
    }

    public String getKickedOutPrompt() {
        return kickedOutPrompt;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRxResolution(String rxResolution) {
        this.rxResolution = rxResolution;
    }

    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    public void setRxFramerate(int rxFramerate) {
        this.rxFramerate = rxFramerate;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setIndentity(String indentity) {
        this.indentity = indentity;
    }

    public void setKickedOutPrompt(String kickedOutPrompt) {
        this.kickedOutPrompt = kickedOutPrompt;
    }

}
