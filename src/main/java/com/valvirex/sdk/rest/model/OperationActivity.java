/*
 * Describes one operation activity, with its timing, images, link and display rules held as plain
 * int and long fields. Four nested enums list the numeric codes that the type, status, frequency
 * and clickable fields use, and each exposes the code through a getter for comparison. Parcelable
 * support is built on Java serialization: the whole object is written as one Serializable and read
 * back with a cast.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class OperationActivity implements Parcelable, Serializable {

    private String id;
    private long startTime;
    private long expireTime;
    // 1: activity for welcome interface, 2: activity for popping layer
    private int type;
    private String image1;
    private String image2;
    // activity content url
    private String url;
    /**
     * Its unit is not fixed by this class.
     */
    private long displayDuration;
    // 1: normal, 0: deleted
    private int status;
    // frequency for show activity, 0: every times, 1: one times per day
    private int frequency;
    // 1: clickable, 0: unclickable
    private int clickable;
    /**
     * Has no matching enum here, so its values are not constrained by this class.
     */
    private int targetType;
    /**
     * Pins the serialized form's version. Because parcelling also goes through Java serialization,
     * changing this makes previously written data unreadable.
     */
    private static final long serialVersionUID = -2659682265004941390L;

    /**
     * The int fields are not typed with these enums. Compare a field against getType() or
     * getValue(), for example getType() == OperationActivityType.LAYER.getType() tests for 2.
     */
    public enum OperationActivityType {

        WELCOME(1), LAYER(2);

        private int type;

        OperationActivityType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public enum OperationActivityStatus {
        DELETED(0), NORMAL(1);

        private int value;

        OperationActivityStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * EVERY_TIMES and ONE_TIMES_ONE_DAY carry the codes 0 and 1 that the frequency field holds.
     */
    public enum OperationActivityFrequency {
        EVERY_TIMES(0), ONE_TIMES_ONE_DAY(1);

        private int value;

        OperationActivityFrequency(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum OperationActivityClickable {
        FALSE(0), TRUE(1);

        private int value;

        OperationActivityClickable(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * An explicit no-argument constructor, which leaves every field zero or null until the setters
     * run.
     */
    public OperationActivity() {
    }

    public static final Parcelable.Creator<OperationActivity> CREATOR = new Parcelable.Creator<OperationActivity>() {

        @Override
        public OperationActivity createFromParcel(Parcel source) {
            // Reads back the Serializable written by writeToParcel and casts it. The parcel must
            // have been written by that method, or the cast fails.
            return (OperationActivity) source.readSerializable();
        }

        @Override
        public OperationActivity[] newArray(int size) {
            return new OperationActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the entire object, including all non-transient fields, through Java serialization
        // instead of field by field.
        parcel.writeSerializable(this);
    }

    public int getClickable() {
        return clickable;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getId() {
        return id;
    }

    public String getImage1() {
        return image1;
    }

    public String getImage2() {
        return image2;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getTargetType() {
        return targetType;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setClickable(int clickable) {
        this.clickable = clickable;
    }

    public void setDisplayDuration(long displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
