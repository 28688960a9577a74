/*
 * A device record tied to a user profile, stored as an ORMLite table and handed between Android
 * components as a Parcelable. Parceling does not write fields one by one: writeToParcel passes the
 * whole object to Java serialization and CREATOR casts the result back. Every non-transient field
 * therefore travels, including the referenced Config object and isPublicNemo, which is never
 * stored in the database. Because writeSerializable takes a Serializable, Resource must extend
 * Serializable for this class to compile.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The Class UserDevice.
 */
@DatabaseTable
public class UserDevice implements Parcelable, Resource {

    /** The serial version uid. */
    private static final long serialVersionUID = -5758025033263811826L;

    /** Table column Constants */
    public static final String AVATAR_FIELD = "avatar";
    /**
     * These strings equal the field names, which ORMLite uses as column names by default, so they
     * can name columns in queries; AVATAR_FIELD above follows the same rule.
     */
    public static final String TYPE_FIELD = "type";
    public static final String USERPROFILEID_FIELD = "userProfileID";
    public static final String PRIVILEGE_FIELD = "privilege";
    public static final String SEEN_DEVICE_FIELD = "seenDevice";
    public static final String NEMO_NUMBER_FIELD = "nemoNumber";

    /**
     * Int codes kept beside the type field; setType stores any int, and nothing here limits it to
     * these values.
     */
    public static class Type {
        public final static int SOFT = 1;
        public final static int HARD = 2;

    }

    /**
     * String codes kept beside the presence field; setPresence stores any string, including null,
     * without checking it against these.
     */
    public static class Presence {
        public final static String ONLINE = "ONLINE";
        public final static String OFFLINE = "OFFLINE";
        public final static String BUSY = "BUSY";
        public final static String DND = "DND";
        public final static String ENPERTISE_MODE = "ENPERTISE_MODE";
        public final static String EXPIRED = "EXPIRED";

        public final static String LOCAL_RECORDING = "LOCAL_RECORDING";

    }

    /**
     * id = true makes this the primary key, and its value comes from setId rather than being
     * generated by the database.
     */
    @DatabaseField(id = true)
    private long id;
    @DatabaseField
    private int type;
    @DatabaseField
    private long userProfileID;
    @DatabaseField
    private String displayName;
    @DatabaseField
    private String deviceSN;
    @DatabaseField
    private String securityKey;

    @DatabaseField
    private long expirationTime;
    @DatabaseField
    private int privilege;
    @DatabaseField
    private String presence;
    @DatabaseField
    private boolean seenDevice;

    /**
     * foreign = true stores only the Config's id in this table, and foreignAutoRefresh makes
     * ORMLite load the full Config row whenever a UserDevice is read; a null config is allowed.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private Config config;

    @DatabaseField
    private String nemoNumber;

    @DatabaseField
    private long bindTime;

    /**
     * Starts as an empty string, so getAvatar gives "" rather than null for a new object until
     * setAvatar stores something else, null included.
     */
    @DatabaseField
    private String avatar = "";

    private boolean isPublicNemo;

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getBindTime() {
        return bindTime;
    }

    public Config getConfig() {
        return config;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public String getPresence() {
        return presence;
    }

    public int getPrivilege() {
        return privilege;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public int getType() {
        return type;
    }

    public long getUserProfileID() {
        return userProfileID;
    }

    public boolean isPublicNemo() {
        return isPublicNemo;
    }

    public boolean isSeenDevice() {
        return seenDevice;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBindTime(long bindTime) {
        this.bindTime = bindTime;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public void setPresence(String presence) {
        this.presence = presence;
    }

    public void setPrivilege(int privilege) {
        this.privilege = privilege;
    }

    public void setPublicNemo(boolean isPublicNemo) {
        this.isPublicNemo = isPublicNemo;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public void setSeenDevice(boolean seenDevice) {
        this.seenDevice = seenDevice;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserProfileID(long userProfileID) {
        this.userProfileID = userProfileID;
    }

    @Override
    public String toString() {
        // Leaves out securityKey, so the key stays out of any log that prints this object.
        return "UserDevice [id=" + id + ", type=" + type + ", userProfileID=" + userProfileID + ", displayName="
                + displayName + ", deviceSN=" + deviceSN + ", expirationTime="
                + expirationTime + ", privilege=" + privilege + ", presence=" + presence + ", seenDevice=" + seenDevice
                + ", config=" + config + ", nemoNumber=" + nemoNumber + ", bindTime=" + bindTime + ", avatar="
                + avatar + "]";
    }

    /**
     * flags is ignored; the whole object graph is written as one serialized value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * createFromParcel casts whatever readSerializable returns, so a parcel written by another
     * type fails with ClassCastException.
     */
    public static final Parcelable.Creator<UserDevice> CREATOR = new Parcelable.Creator<UserDevice>() {

        @Override
        public UserDevice createFromParcel(Parcel source) {
            return (UserDevice) source.readSerializable();
        }

        @Override
        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }

    };

}
