/*
 * Describes one event tied to a device and a time range. It is stored as an ORMLite table row and
 * passed between components as a Parcelable that travels by Java serialization. fileId is the
 * primary key, and getId returns it as well, so getId and getFileId always agree. device and
 * startTime carry database indexes, so lookups by device or by start time can use them.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class KeyNemoEvent implements Parcelable, Resource{

    /**
     * Each string equals a field name (device, startTime, type), which ORMLite uses as the column
     * name by default; renaming one of those fields without updating its constant leaves queries
     * that use the constant pointing at a missing column.
     */
    public static final String DEVICE_ID = "device";
    public static final String START_TIME_FIELD = "startTime";
    public static final String EVENT_TYPE = "type";
    /**
     * Two codes, 0 and 1, for the state field; state is a plain int, and nothing in this class
     * limits it to these values.
     */
    public static final int REC_STATE_UPLOADING = 0;
    public static final int REC_STATE_UPLOADED = 1;
    /**
     * The serialization id must match between the writing class and the reading class, or
     * readSerializable in CREATOR fails.
     */
    private static final long serialVersionUID = -3545635219401329251L;
    /**
     * Primary key, so ORMLite maps two events with the same fileId to one row.
     */
    @DatabaseField(id = true)
    private long fileId;

    @DatabaseField
    private long duration;
    
    @DatabaseField
    private boolean played;

    @DatabaseField(index = true)
    private long device;

    @DatabaseField
    private long favoriteId;

    @DatabaseField
    private boolean favority;

    @DatabaseField
    private String fileName;

    @DatabaseField
    private String displayName;

    @DatabaseField
    private long endTime;
    
    @DatabaseField(index = true)
    private long startTime;
    
    @DatabaseField
    private String cryptoKey;
    
    @DatabaseField
    private int type;
    
    @DatabaseField
    private long operator;

    @DatabaseField
    private int state;

    @DatabaseField
    private String recordingId;

    @DatabaseField
    private boolean endTag;

    @DatabaseField
    private long author;//原创视频作者id

    @DatabaseField
    private String author_display_name;//原创视频作者name

    /**
     * Only new objects start at true; ORMLite builds a row's object with the no-arg constructor
     * and then overwrites this with the stored value.
     */
    @DatabaseField
    private boolean openToCircle = true;

    @DatabaseField
    private String thumbnail;
    
    @DatabaseField
    private int seqId;
    
    public int describeContents() {
        return 0;
    }

    public long getAuthor() {
        return author;
    }

    public String getAuthor_display_name() {
        return author_display_name;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public long getDevice() {
        return device;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public long getFileId() {
        return fileId;
    }

    public String getFileName() {
    	return fileName;
    }
    
	/**
	 * Returns the primary key, fileId, so it matches getFileId.
	 */
	public long getId() {
		return fileId;
	}

    public long getOperator() {
        return operator;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public int getSeqId() {
		return seqId;
	}

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getType() {
        return type;
    }

    public boolean isEndTag() {
        return endTag;
    }

    public boolean isFavority() {
        return favority;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }
    
    public boolean isPlayed() {
        return played;
    }
    
    public void setAuthor(long author) {
        this.author = author;
    }

    public void setAuthor_display_name(String author_display_name) {
        this.author_display_name = author_display_name;
    }

    public void setCryptoKey(String cryptoKey) {
        this.cryptoKey = cryptoKey;
    }

    public void setDevice(long device) {
        this.device = device;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public void setEndTag(boolean endTag) {
        this.endTag = endTag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavority(boolean favority) {
        this.favority = favority;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }
    
    public void setPlayed(boolean played) {
        this.played = played;
    }
    
    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }
    
    public void setSeqId(int seqId) {
		this.seqId = seqId;
	}
    
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Writes the whole object through Java serialization, so every instance field travels and
     * flags are ignored.
     */
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<KeyNemoEvent> CREATOR = new Parcelable.Creator<KeyNemoEvent>() {

		// Reverses writeToParcel by reading one serializable and casting it; a parcel that holds a
		// different type at this position throws ClassCastException.
		public KeyNemoEvent createFromParcel(Parcel source) {
			return (KeyNemoEvent)source.readSerializable();
		}

		// Array entries start as null.
		public KeyNemoEvent[] newArray(int size) {
			return new KeyNemoEvent[size];
		}
	};

}
