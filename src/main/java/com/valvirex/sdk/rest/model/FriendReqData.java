/*
 * Holds one friend request: a numeric id, a message id, the requester's display name, phone and
 * picture, a list of ReqNemo entries and a request timestamp, all reached through plain getters
 * and setters.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FriendReqData implements Parcelable, Serializable {
	
	/**
	 * A fixed serialization id keeps serialized forms readable after class changes that keep the
	 * fields compatible.
	 */
	private static final long serialVersionUID = 1305573221526005345L;
	
	private long id;
	
	private String msgId;
	
	private String displayName;
	
	private String cellPhone;
	
	private String profilePicture;
	
	/**
	 * The getter and setter pass this list reference through unchanged, so changes made through
	 * either one show up in this object.
	 */
	private List<ReqNemo> sourceNemos;
	
	private long requestTimestamp;
	
	
	/**
	 * Leaves every field at its default: 0 for the longs and null for the strings and the list.
	 */
	public FriendReqData() {}


	@Override
	public int describeContents() {
		return 0;
	}


	public String getCellPhone() {
		return cellPhone;
	}


	public String getDisplayName() {
		return displayName;
	}


	public long getId() {
		return id;
	}


	public String getMsgId() {
		return msgId;
	}


	public String getProfilePicture() {
		return profilePicture;
	}


	public long getRequestTimestamp() {
		return requestTimestamp;
	}


	public List<ReqNemo> getSourceNemos() {
		return sourceNemos;
	}


	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}


	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}


	public void setId(long id) {
		this.id = id;
	}


	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}


	public void setProfilePicture(String profilePicture) {
		this.profilePicture = profilePicture;
	}


	public void setRequestTimestamp(long requestTimestamp) {
		this.requestTimestamp = requestTimestamp;
	}


	public void setSourceNemos(List<ReqNemo> sourceNemos) {
		this.sourceNemos = sourceNemos;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
