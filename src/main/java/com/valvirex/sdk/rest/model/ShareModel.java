/*
 * Plain holder for one shared item: numeric nemo, operator and file ids, a string id and a record
 * id, display and thumbnail strings, state, duration, type and count values, a timestamp, a
 * storage kind, a list of upload file names and a collection of AlbumItem entries. It has no
 * ORMLite annotations and no logic beyond getters and setters. Parcelable support serializes the
 * whole object through Java serialization and casts it back in CREATOR.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareModel implements Parcelable,Serializable {

    private static final long serialVersionUID = -4860744737042772562L;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Every non-transient field goes into the serialized form, so any object stored in items or
     * uploadFiles must itself be serializable, or the write fails.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * Reads back the single Serializable written by writeToParcel and casts it, so the two methods
     * must stay paired.
     */
    public static final Parcelable.Creator<ShareModel> CREATOR = new Parcelable.Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return (ShareModel) source.readSerializable();
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };

    /**
     * Java serialization stores enum constants by name, so renaming a constant stops previously
     * serialized objects from being read back.
     */
    public enum SotrageType {
        VODFILE, ALBUM, UPLOADFILE
    };

    /**
     * All fields start at Java defaults (0, false or null) and change only through their setters;
     * none is checked or derived from another.
     */
    private long nemoId;
    private long operatorId;
    private String displayName;
    private String vodThumbnail;
    private String vodCryptoKey;
    private int state;
    private long fileId;
    private String id;
    private String operatorName;
    private long duration;
    private long type;
    private int count;
    private boolean openToCircle;
    private String operatorPicture;
    private long timestamp;
    private String recordid;
    private SotrageType sotrageType;
    private ArrayList<String> uploadFiles;
    /**
     * Because the class carries no ORMLite annotations, ORMLite never fills this collection here;
     * it holds only what setItems stored.
     */
    private ForeignCollection<AlbumItem> items;

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public long getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVodThumbnail() {
        return vodThumbnail;
    }

    public void setVodThumbnail(String vodThumbnail) {
        this.vodThumbnail = vodThumbnail;
    }

    public String getVodCryptoKey() {
        return vodCryptoKey;
    }

    public void setVodCryptoKey(String vodCryptoKey) {
        this.vodCryptoKey = vodCryptoKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public String getOperatorPicture() {
        return operatorPicture;
    }

    public void setOperatorPicture(String operatorPicture) {
        this.operatorPicture = operatorPicture;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public ForeignCollection<AlbumItem> getItems() {
        return items;
    }

    public void setItems(ForeignCollection<AlbumItem> items) {
        this.items = items;
    }

    public SotrageType getSotrageType() {
        return sotrageType;
    }

    public void setSotrageType(SotrageType sotrageType) {
        this.sotrageType = sotrageType;
    }

    public ArrayList<String> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFiles(ArrayList<String> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

}
