/*
 * Describes a request for one participant's video stream with a weight and a view id. It parcels
 * itself by Java serialization instead of field-by-field Parcel writes.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoStreamRequest implements Parcelable, Serializable {

    /**
     * Fixed so serialized instances stay readable while the serialized fields remain compatible;
     * it must change if the field set changes incompatibly.
     */
    private static final long serialVersionUID = -8121658603120218616L;

    /** 最大窗口权重 */
    public static final int WEIGHT_BIG = 720;

    /** 中等窗口权重 */
    public static final int WEIGHT_MIDDLE = 360;

    /** 最小窗口权重 */
    public static final int WEIGHT_SMALL = 180;

    /**与会方ID*/
    private int participantId;

    /**权重*/
    private int weight;
    
    private int viewId;

    public static final Creator<VideoStreamRequest> CREATOR = new Creator<VideoStreamRequest>() {
		
		@Override
		public VideoStreamRequest[] newArray(int size) {
			return new VideoStreamRequest[size];
		}
		
		@Override
		public VideoStreamRequest createFromParcel(Parcel source) {
			// Reads back the whole object that writeToParcel wrote with writeSerializable, then
			// casts it; a stream holding any other type makes the cast throw ClassCastException.
			return (VideoStreamRequest) source.readSerializable();
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the whole object by Java serialization, so participantId, weight and viewId all
		// travel, and flags go unused.
		dest.writeSerializable(this);
		
	}

    /**
     * Delegates with viewId 0, so every request built this way carries view id 0.
     */
    public VideoStreamRequest(int participantId, int weight) {
        this(participantId, weight, 0);
    }

    public VideoStreamRequest(int participantId, int weight, int viewId) {
        this.participantId = participantId;
        this.weight = weight;
        this.viewId = viewId;
    }

    public int getParticipantId() {
        return participantId;
    }

    public int getViewId() {
        return viewId;
    }

    public int getWeight() {
        return weight;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
