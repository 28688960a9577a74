/*
 * Parcelable enum of five recording states, from RECORDING_STATE_IDLE through
 * RECORDING_STATE_INACT. Each value is written to a Parcel as a Serializable and cast back by
 * CREATOR, which keeps the same constant by name.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum   RecordingState implements Parcelable{
	RECORDING_STATE_IDLE,
	RECORDING_STATE_STARTING,
	RECORDING_STATE_ACTING,
	RECORDING_STATE_STOPING,
	RECORDING_STATE_INACT
	;

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<RecordingState> CREATOR = new Parcelable.Creator<RecordingState>() {

		public RecordingState createFromParcel(Parcel source) {
			return (RecordingState) source.readSerializable();
		}

		public RecordingState[] newArray(int size) {
			return new RecordingState[size];
		}
	};

}
