/*
 * A user's profile row for ORMLite that also travels as a Parcelable by serializing itself whole
 * into the parcel. A single int, state, holds a relationship code from the STATE_ constants.
 * extend is carried in memory and through parcels, but it is not stored in the table.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class UserProfile implements Parcelable, Resource {

    public static final String STATE_FIELD = "state";

    /**
     * Each nonzero code is a separate bit (1, 2, 4, 8), so a combination such as 1 | 4 = 5 matches
     * no single code; setState stores whatever int it gets without checking it.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_REQUESTED = 1;
    public static final int STATE_ME = 2;
    public static final int STATE_FRIEND = 4;
    public static final int STATE_REQUESTED_BY_NEMO_NUMBER = 8;

    /** The serial version uid. */
    private static final long serialVersionUID = 8439938177052776177L;

    @DatabaseField(id = true)
    private long id;

    /**
     * id = false is the ORMLite default, so this and the next fields are ordinary columns; only id
     * is the key.
     */
    @DatabaseField(id = false)
    private String displayName;

    @DatabaseField(id = false)
    private String cellPhone;

    @DatabaseField(id = false)
    private String profilePicture;
    // is enable chat log upload on device
    @DatabaseField
    private boolean debug;

    /**
     * Not a database column, so it is null after a load from the table, yet it is kept across
     * parcels because serialization includes it.
     */
    private String extend;

    @DatabaseField
    private int state;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getExtend() {
        return extend;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public int getState() {
        return state;
    }

    public boolean isDebug() {
        return debug;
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

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "UserProfile [id=" + id + ", displayName=" + displayName + ", cellPhone=" + cellPhone
                + ", profilePicture=" + profilePicture + ", debug=" + debug + ", extend=" + extend + ", state=" + state
                + "]";
    }

    /**
     * flags is ignored; CREATOR below reads the object back and casts it, failing with
     * ClassCastException on a parcel of another type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {

        @Override
        public UserProfile createFromParcel(Parcel source) {
            return (UserProfile) source.readSerializable();
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }

    };
}
