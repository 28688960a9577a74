package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * sdk布局用的数据类
 *
 */
public class SDKLayoutInfo implements Parcelable, Serializable {

    /**
     * Fixed UID so serialized parcels stay readable after fields are added. Change it only when
     * old data must be rejected.
     */
    private static final long serialVersionUID = -7637604234490950454L;

    /**
     * 视频流唯一标示，用于与UI绑定数据推流
     */
    private String dataSourceID;
    /**
     * 是否静音
     */
    boolean isAudioMute;

    /**
     * Separate from isAudioMute. Whether the video is muted goes with videoMuteReason.
     */
    boolean isVideoMute;
    /**
     * 是否是当前发言者
     */
    boolean isActiveSpeaker;
    /**
     * 是否仅仅是音频
     */
    boolean isAudioOnly;
    
    /**
     * A P3 conference has been added by someone, not display P3 icon after success
     */
    private boolean		isAddOther;

    /**
     * Set through setContent. Nothing in this class ties it to layoutVideoState.
     */
    private boolean		isContent;
    
    /**
     * A nested enum is serializable too. Renaming its constants breaks deserialization of stored
     * videoMuteReason values.
     */
    public enum			MuteReason {
        MuteByUser,
        MuteByBWLimit,
        MuteByNoInput,
        MuteByConfMgmt,
    }
    
    /**
     * This can be null when no reason was set, for example while the video is not muted.
     */
    private MuteReason    videoMuteReason;

    /**
     * Defaults to 0 until it is set, so 0 does not tell an unset id apart from a real one.
     */
    private int         participantId;
    
    /**
     * Stored and copied through as a plain int. This class puts no range on it.
     */
    private int         feccOri;

    /**
     * This can be null, and toString prints "null" for it. For an int code, convert with
     * DeviceType.valueOf.
     */
    private DeviceType  remoteType;
    
    
    private String      remoteName;
    /**
     * 如果是云视讯设备或者普通终端就是有值的
     */
    private String      remoteID;

    /**
     * 视频流状态
     */
    private LayoutVideoState layoutVideoState;

    /**
     * avatar pic url
     */
    private String remotePicture;

    /**
     * @return the videoMuteReason
     */
    public MuteReason getVideoMuteReason() {
        return videoMuteReason;
    }

    /**
     * @param videoMuteReason the videoMuteReason to set
     */
    public void setVideoMuteReason(MuteReason videoMuteReason) {
        this.videoMuteReason = videoMuteReason;
    }

    /**
     * @return 获取是否为附加终端
     */
    public boolean isAddOther() {
        return isAddOther;
    }

    /**
     * @param isAddOther 设置是否为附加终端
     */
    public void setAddOther(boolean isAddOther) {
        this.isAddOther = isAddOther;
    }

    public LayoutVideoState getLayoutVideoState() {
        return layoutVideoState;
    }


    /**
     * @param layoutVideoState the layoutVideoState to set
     */
    public void setLayoutVideoState(LayoutVideoState layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }


    /**
     * @return the isContent
     */
    public boolean isContent() {
        return isContent;
    }


    /**
     * @param isContent the isContent to set
     */
    public void setContent(boolean isContent) {
        this.isContent = isContent;
    }


    /**
     * @return the dataSourceID
     */
    public String getDataSourceID() {
        return dataSourceID;
    }


    /**
     * @param dataSourceID the dataSourceID to set
     */
    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }


    /**
     * @return the isAudioMute
     */
    public boolean isAudioMute() {
        return isAudioMute;
    }


    /**
     * @param isAudioMute the isAudioMute to set
     */
    public void setAudioMute(boolean isAudioMute) {
        this.isAudioMute = isAudioMute;
    }


    /**
     * @return the isVideoMute
     */
    public boolean isVideoMute() {
        return isVideoMute;
    }


    /**
     * @param isVideoMute the isVideoMute to set
     */
    public void setVideoMute(boolean isVideoMute) {
        this.isVideoMute = isVideoMute;
    }


    /**
     * @return the isActiveSpeaker
     */
    public boolean isActiveSpeaker() {
        return isActiveSpeaker;
    }


    /**
     * @param isActiveSpeaker the isActiveSpeaker to set
     */
    public void setActiveSpeaker(boolean isActiveSpeaker) {
        this.isActiveSpeaker = isActiveSpeaker;
    }


    /**
     * @return the isAudioOnly
     */
    public boolean isAudioOnly() {
        return isAudioOnly;
    }


    /**
     * @param isAudioOnly the isAudioOnly to set
     */
    public void setAudioOnly(boolean isAudioOnly) {
        this.isAudioOnly = isAudioOnly;
    }


    /**
     * @return the remoteType
     */
    public DeviceType getRemoteType() {
        return remoteType;
    }


    /**
     * @param remoteType the remoteType to set
     */
    public void setRemoteType(DeviceType remoteType) {
        this.remoteType = remoteType;
    }


    /**
     * @return the remoteName
     */
    public String getRemoteName() {
        return remoteName;
    }


    /**
     * @param remoteName the remoteName to set
     */
    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }


    /**
     * @return the remoteID
     */
    public String getRemoteID() {
        return remoteID;
    }


    /**
     * @param remoteID the remoteID to set
     */
    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }


    /**
     * @return the remotePicture
     */
    public String getRemotePicture() {
        return remotePicture;
    }


    /**
     * @param remotePicture the remotePicture to set
     */
    public void setRemotePicture(String remotePicture) {
        this.remotePicture = remotePicture;
    }

    public int getParticipantId() {
        return participantId;
    }

    public void setParticipantId(int participantId) {
        this.participantId = participantId;
    }

    public int getFeccOri() {
        return feccOri;
    }

    public void setFeccOri(int feccOri) {
        this.feccOri = feccOri;
    }
    
    
    
    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel pDest, int arg1) {
        // The whole object, including every field, is sent through Java serialization, so every
        // field type must be Serializable or transient.
        pDest.writeSerializable(this);
    }

    /**
     * The object is rebuilt by readSerializable and not by a constructor, so field initializers do
     * not run again.
     */
    public static final Parcelable.Creator<SDKLayoutInfo> CREATOR =
            new Parcelable.Creator<SDKLayoutInfo>() {

                public SDKLayoutInfo createFromParcel(Parcel pSource) {
                    return (SDKLayoutInfo) pSource.readSerializable();
                }

                public SDKLayoutInfo[] newArray(int pSize) {
                    return new SDKLayoutInfo[pSize];
                }
    };
	
	@Override
	public String toString() {
		// Lists every field. Keep it in step when you add fields so that logs stay complete.
		return "SDKLayoutInfo{" +
				"dataSourceID='" + dataSourceID + '\'' +
				", isAudioMute=" + isAudioMute +
				", isVideoMute=" + isVideoMute +
				", isActiveSpeaker=" + isActiveSpeaker +
				", isAudioOnly=" + isAudioOnly +
				", participantId=" + participantId +
				", feccOri=" + feccOri +
				", remoteType=" + remoteType +
				", remoteName='" + remoteName + '\'' +
				", remoteID='" + remoteID + '\'' +
				", layoutVideoState=" + layoutVideoState +
				", remotePicture='" + remotePicture + '\'' +
				", isAddOther=" + isAddOther +
				", videoMuteReason=" + videoMuteReason +
				", isContent=" + isContent +
				'}';
	}
}
