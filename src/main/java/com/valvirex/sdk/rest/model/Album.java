/*
 * ORMLite-mapped record of an album notification, stored one row per recordid, that also travels
 * between Android components. The eager foreign collection pulls in its AlbumItem rows whenever an
 * Album is read from the database. Parceling goes through Java serialization of the whole object,
 * so writeToParcel and CREATOR.createFromParcel must stay paired. The string constants give column
 * names for queries against this table.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class Album implements Parcelable, Serializable {

    private static final long serialVersionUID = -2478736019232610647L;

    /**
     * These values equal the Java field names below, which ORMLite uses as column names by
     * default; renaming a field without updating its constant breaks queries built from them.
     */
    public static final String RECORDID_FIELD = "recordid";
    public static final String OPERATE_FIELD = "operator";
    public static final String NEMOID_FIELD = "nemoid";
    public static final String TIMESTAMP_FIELD = "timestamp";
    public static final String HASREAD_FIELD = "hasRead";
    
    
    
    public static final Parcelable.Creator<Album> CREATOR = new Creator<Album>() {
        
        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
        
        @Override
        public Album createFromParcel(Parcel source) {
            // Reads back the object that writeToParcel stored with writeSerializable, giving a new
            // instance rather than the sender's.
            return (Album) source.readSerializable();
        }
    };
    
    /**
     * Primary key, so recordid identifies the row; it is also the value AlbumDataBuilder stamps on
     * each AlbumItem.
     */
    @DatabaseField(id = true)
    private String recordid;

    @DatabaseField
    private long nemoid;
    
    @DatabaseField
    private long timestamp;
    
    /**
     * eager = true makes ORMLite fill this collection with the AlbumItem rows that reference this
     * album each time an Album is loaded.
     */
    @ForeignCollectionField(eager = true) private ForeignCollection<AlbumItem> items;
    
    @DatabaseField
    private String channel;

    @DatabaseField
    private long operator;
    
    @DatabaseField
    private long count;

    /**
     * AlbumDataBuilder never sets this, so a freshly built album starts as false.
     */
    @DatabaseField
    private boolean hasRead;
    
    private final String Channel_Weixin = "weixin";

    @SuppressWarnings("unused")
    private final String Channel_App = "app";

    public Album() {
        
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
    
    public ForeignCollection<AlbumItem> getItems() {
        return items;
    }

    public long getNemoid() {
        return nemoid;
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
    
    public boolean isHasRead() {
        return hasRead;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setItems(ForeignCollection<AlbumItem> items) {
        this.items = items;
    }

    public void setNemoid(long nemoid) {
        this.nemoid = nemoid;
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
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
