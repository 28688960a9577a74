/*
 * Carries one request: who asks (ids, name, picture, phone), which device and circles it concerns,
 * a free message, the authority rules asked for, a time stamp and a message id. It has no logic
 * beyond getters and setters; parcelling serializes the whole object and CREATOR casts it back.
 * getId, required by Resource, ignores every field and returns 0, so all instances report the same
 * id.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Description: the model define for requester info include requester info/target Nemo info.
 */

public class NemoReqInfo implements Parcelable,Resource{

	/**
	 * Kept fixed so that serialized copies written by writeToParcel can still be read back;
	 * changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1421666961271074872L;

    private long requester;
    private long requesterId;
    private String requestType;
    private long targetNemo;
    private String requesterName;
    private String requesterPicture;
    private String requesterPhone;
    private String sourceCircleName;//requester came from
    private String targetCircleName;//requester wants to come into
    private String sourceNemoNumber;
    private String message;
    /**
     * Declared as ArrayList, a Serializable type, so the list serializes with the object; each
     * CommunityRules element must be Serializable as well. The getter and setter pass the same
     * list object, not a copy.
     */
    private ArrayList<CommunityRules> authorityRules;
    /**
     * Carried through parcelling but not printed by toString.
     */
    private long requestTimeStamp;
    private String msgId;

    public ArrayList<CommunityRules> getAuthorityRules() {
        return authorityRules;
    }

    @Override
    public long getId() {
        // Returns 0 whatever the request holds, so code that tells resources apart by getId sees
        // every NemoReqInfo as the same one.
        return 0;
    }

    public String getMessage() {
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getRequestTimeStamp() {
        return requestTimeStamp;
    }

    public String getRequestType() {
        return requestType;
    }

    public long getRequester() {
        return requester;
    }

    public long getRequesterId() {
        return requesterId;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public String getRequesterPhone() {
        return requesterPhone;
    }

    public String getRequesterPicture() {
        return requesterPicture;
    }

    public String getSourceCircleName() {
        return sourceCircleName;
    }

    public String getSourceNemoNumber() {
        return sourceNemoNumber;
    }

    public String getTargetCircleName() {
        return targetCircleName;
    }

    public long getTargetNemo() {
        return targetNemo;
    }

    public void setAuthorityRules(ArrayList<CommunityRules> authorityRules) {
        this.authorityRules = authorityRules;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setRequestTimeStamp(long requestTimeStamp) {
        this.requestTimeStamp = requestTimeStamp;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public void setRequester(long requester) {
        this.requester = requester;
    }

    public void setRequesterId(long requesterId) {
        this.requesterId = requesterId;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }

    public void setRequesterPhone(String requesterPhone) {
        this.requesterPhone = requesterPhone;
    }

    public void setRequesterPicture(String requesterPicture) {
        this.requesterPicture = requesterPicture;
    }

    public void setSourceCircleName(String sourceCircleName) {
        this.sourceCircleName = sourceCircleName;
    }

    public void setSourceNemoNumber(String sourceNemoNumber) {
        this.sourceNemoNumber = sourceNemoNumber;
    }

    public void setTargetCircleName(String targetCircleName) {
        this.targetCircleName = targetCircleName;
    }

    public void setTargetNemo(long targetNemo) {
        this.targetNemo = targetNemo;
    }

    @Override
    public String toString() {
        // Uses the simple class name as prefix and prints every field except requestTimeStamp.
        return NemoReqInfo.class.getSimpleName() + " [requester=" + requester + ", requesterId="
                + requesterId + ", requestType=" + requestType + ", targetNemo=" + targetNemo
                + ", requesterName=" + requesterName + ", requesterPicture=" + requesterPicture
                + ", requesterPhone=" + requesterPhone + ", sourceCircleName=" + sourceCircleName
                + ", targetCircleName=" + targetCircleName + ", sourceNemoNumber="
                + sourceNemoNumber + ", message=" + message + ", authorityRules="
                + authorityRules + ", msgId=" + msgId + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored; the whole object is written as one serialized block.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoReqInfo> CREATOR = new Creator<NemoReqInfo>() {

        @Override
        public NemoReqInfo createFromParcel(Parcel source) {
            // readSerializable rebuilds the object from the block written by writeToParcel; the
            // cast throws ClassCastException if the parcel holds another type at this position.
            return (NemoReqInfo) source.readSerializable();
        }

        @Override
        public NemoReqInfo[] newArray(int size) {
            return new NemoReqInfo[size];
        }
    };
    
}
