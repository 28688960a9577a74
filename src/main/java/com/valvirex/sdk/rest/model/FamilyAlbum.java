package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A simple data container that can be passed between activities.
 */
public class FamilyAlbum implements Parcelable , Serializable{
    private static final long   serialVersionUID = 4454240816980492577L;
    private long                deviceId;
    private String              deviceDisplayName;
    private String              albumCover;
    private int                 unReadCount;

    /**
     * Parcelable interface mandatory method - describes the contents.
     *
     * @return the int
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Gets the album cover.
     *
     * @return the album cover
     */
    public String getAlbumCover() {
        return albumCover;
    }

    /**
     * Gets the device display name.
     *
     * @return the device display name
     */
    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    /**
     * Gets the device id.
     *
     * @return the device id
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Gets the un read count.
     *
     * @return the un read count
     */
    public int getUnReadCount() {
        return unReadCount;
    }

    /**
     * Sets the album cover.
     *
     * @param albumCover the new album cover
     */
    public void setAlbumCover(String albumCover) {
        this.albumCover = albumCover;
    }

    /**
     * Sets the device display name.
     *
     * @param deviceDisplayName the new device display name
     */
    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }

    /**
     * Sets the device id.
     *
     * @param deviceId the new device id
     */
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the un read count.
     *
     * @param unReadCount the new un read count
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    /**
     * Writes this object to the parcel as a serializable.
     *
     * @param dest the dest
     * @param flags the flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, so every field type here must stay serializable.
        dest.writeSerializable(this);

    }

    public static final Parcelable.Creator<FamilyAlbum> CREATOR = new Parcelable.Creator<FamilyAlbum>() {

        /**
         * Create a new instance of the Parcelable class, instantiating it from
         * the given Parcel whose data had previously been written by
         * Parcelable.writeToParcel().
         *
         * @param source the source
         * @return the source parcel
         */
        @Override
        public FamilyAlbum createFromParcel(Parcel source) {
            return (FamilyAlbum) source.readSerializable();
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         *         initialized to null.
         */
        @Override
        public FamilyAlbum[] newArray(int size) {
            return new FamilyAlbum[size];
        }
    };


}
