/*
 * Maps a circle built around one device, the nemo, to an ORMLite table, with a required managing
 * user and two eager child collections: device memberships ordered by device_id and user
 * memberships ordered by user_id. albumCover and unReadCount have no DatabaseField, so they live
 * only in memory and in parcelled copies. Parcelling serializes the whole object, and getId
 * fulfils the Resource interface.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NemoCircle implements Parcelable, Resource {

    private static final long serialVersionUID = -5758025033263811826L;
    /**
     * ORMLite names a foreign column after the field plus _id, so these strings match the columns
     * of nemo and manager for use in queries; renaming either field changes the column.
     */
    public static final String DEVICE_FIELD = "nemo_id";
    public static final String MANAGER_FIELD = "manager_id";

    public static class Type {
        public static final int SOFT = 1;
        public static final int HARD = 2;
    }

    public static class Presence {
        public static final String DND = "DND";
        public static final String OFFLINE = "OFFLINE";
        public static final String ONLINE = "ONLINE";
    }

    @DatabaseField(id = true)
    private long id;

    /**
     * canBeNull=false makes ORMLite reject an insert or update while nemo is null; the same holds
     * for manager below.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private UserDevice nemo;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, canBeNull = false)
    private UserProfile manager;// userId

    /**
     * Not a table column, so it is lost when the circle is reloaded from the database.
     */
    private String albumCover;

    private int unReadCount = 0;

    /**
     * eager loads every matching DeviceNemoCircle row as soon as the circle is read, sorted by
     * device_id ascending; ORMLite finds those rows through a foreign field to NemoCircle in
     * DeviceNemoCircle.
     */
    @ForeignCollectionField(eager = true, orderColumnName = "device_id", orderAscending = true)
    private ForeignCollection<DeviceNemoCircle> nemos;

    @ForeignCollectionField(eager = true, orderColumnName = "user_id", orderAscending = true)
    private ForeignCollection<UserNemoCircle> users;


    public String getAlbumCover() {
        return albumCover;
    }

    @Override
    public long getId() {
        return id;
    }

    public UserProfile getManager() {
        return manager;
    }

    public UserDevice getNemo() {
        return nemo;
    }

    public ForeignCollection<DeviceNemoCircle> getNemos() {
        return nemos;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public ForeignCollection<UserNemoCircle> getUsers() {
        return users;
    }

    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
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

    public void setNemos(ForeignCollection<DeviceNemoCircle> nemos) {
        this.nemos = nemos;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }


    public void setUsers(ForeignCollection<UserNemoCircle> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        // albumCover and unReadCount are left out.
        return "NemoCircle [id=" + id + ", nemo=" + nemo + ", manager=" + manager + ", users="
                + users + ", nemos=" + nemos + "]";
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoCircle> CREATOR = new Creator<NemoCircle>() {

        @Override
        public NemoCircle createFromParcel(Parcel source) {
            return (NemoCircle) source.readSerializable();
        }

        @Override
        public NemoCircle[] newArray(int size) {
            return new NemoCircle[size];
        }
    };


}
