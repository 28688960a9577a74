/*
 * Persists one operation item as an ORMLite row and carries it between components as a Parcelable
 * built on Java serialization. The constructor that takes an OperationActivity copies its id into
 * operationId and copies the times, duration, url, both images, frequency, clickable and
 * targetType. It leaves the row key and hasRead at their defaults. The key starts at 1, equal to
 * STATIC_ID, so every instance shares that single key unless setId changes it.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class LayerOperation implements Parcelable, Serializable {
	
	/**
	 * A fixed serialization id lets createFromParcel read objects written by writeToParcel as long
	 * as the fields stay compatible.
	 */
	private static final long serialVersionUID = -2659682265004941391L;
	
	public final static long STATIC_ID = 1;

	@DatabaseField(id = true)
	private long id = 1;
	
	@DatabaseField
	private String operationId;
	
	@DatabaseField
	private long startTime;
	
	@DatabaseField
	private long expireTime;
	
	@DatabaseField
	private long displayDuration;
	
	@DatabaseField
	private String url;
	
	@DatabaseField
	private String image1;
	
	@DatabaseField
	private String image2;
	
	@DatabaseField
	private int frequency;
	
	@DatabaseField
	private int clickable;
	
	@DatabaseField
	private int targetType;
	
	@DatabaseField
	private boolean hasRead;
	
	
	/**
	 * ORMLite needs a no-arg constructor to build instances from rows, and Java supplies none here
	 * because another constructor is declared.
	 */
	public LayerOperation() {
	}
	
	/**
	 * A null activity throws NullPointerException on the first getter call, and hasRead stays
	 * false, so a freshly copied operation reads as unread.
	 */
	public LayerOperation(OperationActivity activity) {
		this.operationId = activity.getId();
		this.startTime = activity.getStartTime();
		this.expireTime = activity.getExpireTime();
		this.displayDuration = activity.getDisplayDuration();
		this.url = activity.getUrl();
		this.image1 = activity.getImage1();
		this.image2 = activity.getImage2();
		this.frequency = activity.getFrequency();
		this.clickable = activity.getClickable();
		this.targetType = activity.getTargetType();
	}

	public int describeContents() {
		return 0;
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

	public long getId() {
		return id;
	}

	public String getImage1() {
		return image1;
	}

	public String getImage2() {
		return image2;
	}

	public String getOperationId() {
		return operationId;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getTargetType() {
		return targetType;
	}

	public String getUrl() {
		return url;
	}

	public boolean isHasRead() {
		return hasRead;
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

	public void setHasRead(boolean hasRead) {
		this.hasRead = hasRead;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setOperationId(String operationId) {
		this.operationId = operationId;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTargetType(int targetType) {
		this.targetType = targetType;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	

	/**
	 * Serializes the whole object, so id and hasRead survive the trip along with the copied
	 * fields, and flags are ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<LayerOperation> CREATOR = new Parcelable.Creator<LayerOperation>() {
		
		@Override
		public LayerOperation createFromParcel(Parcel source) {
			// Reads back what writeToParcel wrote and casts it; a parcel holding another type at
			// this position throws ClassCastException.
			return (LayerOperation)source.readSerializable();
		}

		@Override
		public LayerOperation[] newArray(int size) {
			return new LayerOperation[size];
		}
	};

}
