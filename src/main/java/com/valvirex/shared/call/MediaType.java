/*
 * Names the three media streams of a call (people video, content video and audio) as a Parcelable
 * enum. It writes itself as a Serializable, and CREATOR casts it back.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum   MediaType implements Parcelable{
	MeidaType_PeopleVideo,
	MeidaType_ConteentVideo,
	MeidaType_Audio
	;
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<MediaType> CREATOR  = new Parcelable.Creator<MediaType>() {

		@Override
		public MediaType createFromParcel(Parcel source) {
			return (MediaType) source.readSerializable();
		}

		@Override
		public MediaType[] newArray(int size) {
			return new MediaType[size];
		}
	};

}
