/*
 * Plain data holder for an album as received from the REST layer, with items kept as an ordinary
 * List instead of a database collection. It can be handed between Android components as a
 * Parcelable, which wraps Java serialization of the whole object. toString prints every field for
 * logging.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AlbumRestData implements Parcelable, Serializable {

    /**
     * An explicit value keeps Java from deriving one from the class shape, so adding a field does
     * not by itself make earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String recordid;

    private long count;

    private long timestamp;

    private String channel;

    private List<AlbumItem> items;

    private long operator;

    public AlbumRestData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getChannel() {
        return channel;
    }

    public long getCount() {
        return count;
    }

    public List<AlbumItem> getItems() {
        return items;
    }

    public long getOperator() {
        return operator;
    }

    public String getRecordid() {
        return recordid;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setItems(List<AlbumItem> items) {
        this.items = items;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(AlbumRestData.class.getSimpleName()).append("[");
        // items is printed through List.toString, which calls toString on each AlbumItem; a null
        // list, like any null field, prints as null.
        sb.append("recordid=" + recordid).append(",count=" + count)
                .append(",timestamp=" + timestamp).append(",channel=" + channel)
                .append(",operator=" + operator).append(",items=" + items).append("]");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, including the items list, into the parcel; CREATOR reads it
        // back with readSerializable.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<AlbumRestData> CREATOR = new Parcelable.Creator<AlbumRestData>() {
        @Override
        public AlbumRestData createFromParcel(Parcel source) {
            return (AlbumRestData) source.readSerializable();
        }

        @Override
        public AlbumRestData[] newArray(int size) {
            return new AlbumRestData[size];
        }
    };

}
