/*
 * Four media directions as a Parcelable enum, plus a helper that tells whether a direction stops
 * local sending.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum   MuteType implements Parcelable{
	inactive,
	recvonly,
	sendonly,
	sendrecv
	;
	/**
	 * True for inactive and recvonly, the two values that do not send. sendonly, sendrecv and null
	 * give false.
	 */
	public static boolean isSendMute(MuteType type){
		return type == inactive || type == recvonly;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	
	public static final Parcelable.Creator<MuteType> CREATOR  = new Parcelable.Creator<MuteType>() {

		@Override
		public MuteType createFromParcel(Parcel source) {
			return (MuteType) source.readSerializable();
		}

		@Override
		public MuteType[] newArray(int size) {
			return new MuteType[size];
		}
	};

}
