/*
 * ORMLite row for one upload job: its id, a nemo id, a status string, a retry count, a record id
 * and a list of file names stored in a single comma-joined column. The list is converted on each
 * access: setUploadFiles joins it into the column and getUploadFiles splits it back. Parcelable
 * support serializes the whole object.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Arrays;

@DatabaseTable
public class UploadFile implements Parcelable, Resource {

    private static final long serialVersionUID = -6574436906999657168L;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<UploadFile> CREATOR = new Parcelable.Creator<UploadFile>() {
        @Override
        public UploadFile createFromParcel(Parcel source) {
            return (UploadFile) source.readSerializable();
        }

        @Override
        public UploadFile[] newArray(int size) {
            return new UploadFile[size];
        }
    };
    /**
     * These equal the field names and therefore ORMLite's default column names, so renaming
     * status, nemoId or recordid means updating them too.
     */
    public static final String STATUS_FIELD = "status";
    public static final String NEMOID_FIELD = "nemoId";
    public static final String RECORDID_FIELD = "recordid";
    public enum Status {
        UPLOAD("upload"), UPLOAD_FAIL("upload_fail"), UPLOAD_SUCCED("upload_succed");

        private String status;

        private Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    @DatabaseField(id = true)
    private long id;

    @DatabaseField
    private long nemoId;

    /**
     * Stores the string form "upload", not the enum, so the column holds whatever string setStatus
     * last received.
     */
    @DatabaseField
    private String status = Status.UPLOAD.getStatus();

    @DatabaseField
    private int retryTimes;

    @DatabaseField
    private String uploadFiles;

    @DatabaseField
    private String recordid;

    @Override
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getNemoId() {
        return nemoId;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Returns a new list on each call by splitting the stored string on commas, so "a.jpg,b.jpg"
     * gives [a.jpg, b.jpg] and text without a comma gives a one-element list. uploadFiles must
     * already be set, because contains is called on it directly. split drops trailing empty
     * entries.
     */
    public ArrayList<String> getUploadFiles() {
        ArrayList<String> uploadFilesArray = new ArrayList<String>();
        if (uploadFiles.contains(",")) {
            String[] treeNodeArray = uploadFiles.split(",");
            uploadFilesArray = new ArrayList<String>(Arrays.asList(treeNodeArray));
        } else {
            uploadFilesArray.add(uploadFiles);
        }
        return uploadFilesArray;
    }

    /**
     * Appends each name plus a comma and then cuts the final comma, so [a, b] becomes "a,b," and
     * then "a,b". The list needs at least one element: for an empty list the cut end is -1 and
     * substring throws. A name that contains a comma comes back split in two.
     */
    public void setUploadFiles(ArrayList<String> uploadFiles) {
        StringBuilder sb = new StringBuilder();
        for (String str : uploadFiles) {
            sb.append(str).append(",");
        }
        this.uploadFiles = sb.toString().substring(0, sb.toString().length() - ",".length());
    }

    public String getRecordid() {
        return recordid;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }
}
