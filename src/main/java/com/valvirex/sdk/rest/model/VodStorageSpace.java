/*
 * Holds a storage quota as two byte counts, total and used, in an ORMLite row keyed by id. It
 * crosses component boundaries as a Parcelable by serializing itself whole and casting the result
 * back in CREATOR.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The Class VodStorageSpace.
 */
@DatabaseTable
public class VodStorageSpace implements Parcelable, Resource {

    /** The serial version uid. */
    private static final long serialVersionUID = -2417769430382261377L;

    /**
     * A fixed key value that the id field does not take on by itself; id stays 0 until setId is
     * called.
     */
    public static final long STATIC_ID = 1;

    /** ID column */
    @DatabaseField(id = true)
    private long id;

    /** 存储空间总体容量：byte*/
    @DatabaseField
    private long total;

    /** 已经使用的容量 */
    @DatabaseField
    private long used;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public long getId() {
        return id;
    }

    public long getTotal() {
        return total;
    }

    public long getUsed() {
        return used;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Nothing here relates total to used; free space worked out as total - used, e.g. 1000 - 400 =
     * 600 bytes, turns negative if used is larger than total.
     */
    public void setTotal(long total) {
        this.total = total;
    }

    public void setUsed(long used) {
        this.used = used;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /** The CREATOR helper that is required by the Parcelable interface. */
    public static final Parcelable.Creator<VodStorageSpace> CREATOR = new Parcelable.Creator<VodStorageSpace>() {

        @Override
        public VodStorageSpace createFromParcel(Parcel source) {
            return (VodStorageSpace) source.readSerializable();
        }

        @Override
        public VodStorageSpace[] newArray(int size) {
            return new VodStorageSpace[size];
        }

    };

}
