/*
 * Carries summary details for one entry: a number string, an admin name and picture, a
 * circle-membership flag, a device id, a circle name, a dial flag and an avatar. It takes part in
 * Parcelable by writing itself as one Serializable, which compiles only because Resource brings in
 * Serializable, since Parcelable does not.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SimpleNemoInfo implements Parcelable, Resource {
    private static final long serialVersionUID = 8119490669261131807L;

    /**
     * Always returns 0 and ignores deviceId, so every instance reports the same id to code that
     * works through Resource.
     */
    @Override
    public long getId() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<SimpleNemoInfo> CREATOR = new Parcelable.Creator<SimpleNemoInfo>() {
        @Override
        public SimpleNemoInfo createFromParcel(Parcel source) {
            return (SimpleNemoInfo) source.readSerializable();
        }

        @Override
        public SimpleNemoInfo[] newArray(int size) {
            return new SimpleNemoInfo[size];
        }
    };

    private String nemoNumber;

    private String admin;

    private String adminPicture;

    private boolean existInMyNemoCircle;

    private long deviceId;

    private String circleName;

    /**
     * Defaults to false; neither constructor sets it, so only setFromDail can change it.
     */
    private boolean isFromDail = false; // 是否直接dial输入用户

    private String nemoAvatar;

    public SimpleNemoInfo() {
    }

    /**
     * Sets only the number, admin and circle flag; adminPicture, deviceId, circleName and
     * nemoAvatar stay null or 0 until their setters run.
     */
    public SimpleNemoInfo(String nemoNumber, String admin, boolean existInMyNemoCircle) {
        super();
        this.nemoNumber = nemoNumber;
        this.admin = admin;
        this.existInMyNemoCircle = existInMyNemoCircle;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public String getAdmin() {
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public boolean isExistInMyNemoCircle() {
        return existInMyNemoCircle;
    }

    public void setExistInMyNemoCircle(boolean existInMyNemoCircle) {
        this.existInMyNemoCircle = existInMyNemoCircle;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getAdminPicture() {
        return adminPicture;
    }

    public void setAdminPicture(String adminPicture) {
        this.adminPicture = adminPicture;
    }

    public boolean isFromDail() {
        return isFromDail;
    }

    public void setFromDail(boolean isFromDail) {
        this.isFromDail = isFromDail;
    }

    public String getNemoAvatar() {
        return nemoAvatar;
    }

    public void setNemoAvatar(String nemoAvatar) {
        this.nemoAvatar = nemoAvatar;
    }

    /**
     * Lists every field except circleName, printing null values as "null".
     */
    @Override
    public String toString() {
        return SimpleNemoInfo.class.getSimpleName() + " [nemoNumber=" + nemoNumber + ", admin=" + admin + ", adminPicture="
                + adminPicture + ", existInMyNemoCircle=" + existInMyNemoCircle + ", deviceId=" + deviceId
                + ", isFromDail=" + isFromDail + ", nemoAvatar=" + nemoAvatar + "]";
    }

}
