/*
 * A promotion record that is stored as a database row through ORMLite field annotations and passed
 * between Android components as a Parcelable. Parcelling writes and reads the whole object through
 * Java serialization. String constants name the columns used for hasRead, startTime and
 * expireTime.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Promotion implements Parcelable, Serializable {

    /**
     * The constant values equal the Java field names. ORMLite's default column names follow the
     * field names, so renaming a field requires updating its constant.
     */
    public static final String HASREAD_FIELD = "hasRead";
    @DatabaseField
    private boolean hasRead;

    public static final String STARTTIME_FIELD = "startTime";

    public static final String EXPIRETIME_FIELD = "expireTime";

    @DatabaseField
    private String text;

    /**
     * startTime is the row's primary key. Two promotions with the same start time map to one row,
     * and the later save replaces the earlier.
     */
    @DatabaseField(id = true)
    private long startTime;

    @DatabaseField
    private long expireTime;

    /**
     * Despite its name, this string is an ordinary column and not the table key.
     */
    @DatabaseField
    private String id;

    @DatabaseField
    private String activityUrl;

    @DatabaseField
    private String thumbnail;

    public String getActivityUrl() {
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    /**
     * Governs the serialized form that both parcelling and Java serialization use, so changing it
     * breaks reading of older data.
     */
    private static final long serialVersionUID = -8540613492345748142L;

    public Promotion() {
    }

    public static final Parcelable.Creator<Promotion> CREATOR = new Parcelable.Creator<Promotion>() {

        @Override
        public Promotion createFromParcel(Parcel source) {
            // Expects the parcel to hold what writeToParcel wrote, a single Serializable, and
            // casts it back to Promotion.
            return (Promotion) source.readSerializable();
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, including hasRead, through Java serialization.
        dest.writeSerializable(this);
    }

}
