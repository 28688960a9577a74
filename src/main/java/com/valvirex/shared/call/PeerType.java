/*
 * Two-valued Parcelable enum telling whether the far end is a single peer or a conference. It
 * travels through a Parcel as a Serializable that CREATOR casts back.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum   PeerType implements Parcelable{
	PeerType_Peer,
	PeerType_Conf
	;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<PeerType> CREATOR = new Parcelable.Creator<PeerType>() {

		public PeerType createFromParcel(Parcel source) {
			return (PeerType) source.readSerializable();
		}

		public PeerType[] newArray(int size) {
			return new PeerType[size];
		}
	};
}
