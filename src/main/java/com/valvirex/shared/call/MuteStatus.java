/*
 * Holds one participant's audio and video mute flags, which are set field by field through setters
 * and start as 0 or false. It passes through a Parcel as a single Serializable object.
 * writeToParcel and CREATOR.createFromParcel must stay paired, and serialVersionUID must match on
 * both ends.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MuteStatus implements Parcelable, Serializable{
	private static final long serialVersionUID = 244678362661959391L;
	/**
	 * Defaults to 0 when never set, so an id of 0 cannot be told apart from an unset one.
	 */
	private int participantId;
	private boolean audioMute;
	private boolean videoMute;
	
	
	public int getParticipantId() {
		return participantId;
	}
	public boolean isAudioMute() {
		return audioMute;
	}
	public boolean isVideoMute() {
		return videoMute;
	}
	public void setAudioMute(boolean audioMute) {
		this.audioMute = audioMute;
	}
	public void setParticipantId(int participantId) {
		this.participantId = participantId;
	}
	public void setVideoMute(boolean videoMute) {
		this.videoMute = videoMute;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<MuteStatus> CREATOR = new Parcelable.Creator<MuteStatus>() {

		@Override
		public MuteStatus createFromParcel(Parcel source) {
			return (MuteStatus) source.readSerializable();
		}

		@Override
		public MuteStatus[] newArray(int size) {
			return new MuteStatus[size];
		}
	};

}
