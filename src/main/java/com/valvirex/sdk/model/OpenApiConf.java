/*
 * Holds a meeting number and password and passes them through a Parcel. Both sides handle the two
 * strings in the same order, number first and then password.
 */
package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenApiConf implements Parcelable {
    private String meetingNumber;
    private String password;

    public OpenApiConf(Parcel in) {
        // The first read fills meetingNumber and the second fills password, matching
        // writeToParcel. Changing the order on only one side would swap the two values.
        this(in.readString(), in.readString());
    }

    public OpenApiConf(String meetingNumber, String password) {
        this.meetingNumber = meetingNumber;
        this.password = password;
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray gives an array of nulls.
     */
    public static final Creator<OpenApiConf> CREATOR = new Creator<OpenApiConf>() {
        @Override
        public OpenApiConf createFromParcel(Parcel in) {
            return new OpenApiConf(in);
        }

        @Override
        public OpenApiConf[] newArray(int size) {
            return new OpenApiConf[size];
        }
    };

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setMeetingNumber(String meetingNumber) {
        this.meetingNumber = meetingNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "OpenApiConf{" +
                "meetingNumber='" + meetingNumber + '\'' +
                ", password='" + password + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.meetingNumber);
        dest.writeString(this.password);
    }
}
