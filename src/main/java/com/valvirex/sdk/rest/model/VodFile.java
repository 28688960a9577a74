/*
 * A recorded video or audio file entry, stored by ORMLite under favoriteId and moved between
 * components as a Parcelable through Java serialization. The KeyNemoEvent constructor copies the
 * event's recording fields and stamps timestamp with the local clock. Fields the event does not
 * supply, such as meetingRoomId, hasRead and publicID, stay at their defaults until their setters
 * run. durationString, httpThumbnail and labelType are not columns: they are lost when a row is
 * reloaded but kept through a parcel round trip.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class VodFile implements Parcelable, Serializable {

    /**
     * 终端列
     */
    public static final String DEVICE_FIELD = "device";
    /**
     * 每个录像文件id, 请求的参数
     */
    public static final String FAVORITEID_FIELD = "favoriteId";
    /**
     * Column names for queries; each equals its field name, which ORMLite uses by default.
     */
    public static final String HASREAD_FIELD = "hasRead";
    public static final String TIMESTAMP_FIELD = "timestamp";
    public static final String START_TIME_FIELD = "startTime";
    public static final String OPERATOR_FIELD = "operator";


    /**
     * Column name of meetingRoomId, a field that the KeyNemoEvent constructor leaves null.
     */
    public static final String FEILD_MEETING_ROOM_ID = "meetingRoomId";

    /** ID column */
    @DatabaseField(id = true)
    private long favoriteId;

    /**
     * A second id column, separate from the favoriteId key; it is read and written only through
     * getFileId and setFileId.
     */
    @DatabaseField
    private long id;

    /**
     * 该录像文件的作者 源字段定义：终端给该账户录制的文件
     */
    @DatabaseField
    private long author;
    /**
     * 录制了这个视频的终端Id
     */
    @DatabaseField
    private long device;

    /**
     * 添加这个文件到收藏夹的用户
     */
    @DatabaseField
    private long operator;

    /**
     * 缩略图地址
     */
    @DatabaseField
    private String thumbnail;
    /**
     * 录像ID
     */
    @DatabaseField
    private String recordingId;
    /**
     * 录像文件分片的序列号
     */
    @DatabaseField
    private int seqId;
    /**
     * 是否为结束标识
     */
    @DatabaseField
    private boolean endTag;
    /**
     * 该视频文件的时长 单位为毫秒
     */
    @DatabaseField
    private long duration;
    /**
     * 视频文件的开始时间 记录的是毫秒时间戳
     */
    @DatabaseField
    private long startTime;
    /**
     * 视频文件的结束时间 记录的是毫秒时间戳
     */
    @DatabaseField
    private long endTime;
    /**
     * 文件的类型 0:音频，1:视频
     */
    @DatabaseField
    private long type;

    @DatabaseField
    private String fileName;
    private String durationString;
    private String httpThumbnail;
    private LabelType labelType;
    @DatabaseField
    private String monthLabel;
    @DatabaseField
    private String deviceName;
    @DatabaseField
    private String startTimeText;
    @DatabaseField
    private int state;
    @DatabaseField
    private String publicID;
    @DatabaseField
    private String cryptoKey;
    /** 是否对圈内用户公开 */
    @DatabaseField
    private boolean openToCircle = true;
    /** 会议名称 */
    @DatabaseField
    private String displayName;

    @DatabaseField
    private long timestamp;

    @DatabaseField
    private boolean hasRead;

    @DatabaseField
    private String meetingRoomId;

    /**
     * Values that labelType can take; nothing in this class sets it apart from setLabelType.
     */
    public enum LabelType {

        TODAY, YESTERDAY, MOMENT_AGO, MONTH
    }

    /**
     * The serial version uid.
     */
    private static final long serialVersionUID = -8455847146063921918L;

    /**
     * No-argument constructor that ORMLite needs to build objects from rows; every field keeps its
     * default, and openToCircle starts as true.
     */
    public VodFile() {

    }

    /**
     * Copies the event field by field, so the event must not be null; deviceName, monthLabel,
     * startTimeText, publicID, hasRead and meetingRoomId are not copied and keep their defaults.
     */
    public VodFile(KeyNemoEvent event) {
        setFavoriteId(event.getFavoriteId());
        setAuthor(event.getAuthor());
        setDevice(event.getDevice());
        setDuration(event.getDuration());
        setEndTag(event.isEndTag());
        setEndTime(event.getEndTime());
        setFileName(event.getFileName());
        // The event's getId goes into the id column, not into favoriteId, which the line above set
        // as the key.
        setFileId(event.getId());
        setRecordingId(event.getRecordingId());
        setSeqId(event.getSeqId());
        setStartTime(event.getStartTime());
        setThumbnail(event.getThumbnail());
        setType(event.getType());
        setState(event.getState());
        setCryptoKey(event.getCryptoKey());
        setDisplayName(event.getDisplayName());
        setOperator(event.getOperator());
        setOpenToCircle(event.isOpenToCircle());
        // The stored time is when this object was built on this device, not a time taken from the
        // event.
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serializes the whole object, so the non-column fields travel too; flags is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /**
     * createFromParcel casts the value read back, so a parcel holding another type throws
     * ClassCastException.
     */
    public static final Parcelable.Creator<VodFile> CREATOR = new Parcelable.Creator<VodFile>() {

        @Override
        public VodFile createFromParcel(Parcel source) {
            return (VodFile) source.readSerializable();
        }

        @Override
        public VodFile[] newArray(int size) {
            return new VodFile[size];
        }

    };

    public long getAuthor() {
        return author;
    }

    public String getCryptoKey() {
        return cryptoKey;
    }

    public long getDevice() {
        return device;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public String getDurationString() {
        return durationString;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    /**
     * Returns the id column, which is separate from the favoriteId primary key.
     */
    public long getFileId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getHttpThumbnail() {
        return httpThumbnail;
    }

    public LabelType getLabelType() {
        return labelType;
    }

    public String getMeetingRoomId() {
        return meetingRoomId;
    }

    public String getMonthLabel() {
        return monthLabel;
    }

    public long getOperator() {
        return operator;
    }

    public String getPublicID() {
        return publicID;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public int getSeqId() {
        return seqId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeText() {
        return startTimeText;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getType() {
        return type;
    }

    public boolean isEndTag() {
        return endTag;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }

    public void setAuthor(long author) {
        this.author = author;
    }

    public void setCryptoKey(String cryptoKey) {
        this.cryptoKey = cryptoKey;
    }

    public void setDevice(long device) {
        this.device = device;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setDurationString(String durationString) {
        this.durationString = durationString;
    }

    public void setEndTag(boolean endTag) {
        this.endTag = endTag;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFileId(long id) {
        this.id = id;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setHttpThumbnail(String httpThumbnail) {
        this.httpThumbnail = httpThumbnail;
    }

    public void setLabelType(LabelType labelType) {
        this.labelType = labelType;
    }

    public void setMeetingRoomId(String meetingRoomId) {
        this.meetingRoomId = meetingRoomId;
    }

    public void setMonthLabel(String monthLabel) {
        this.monthLabel = monthLabel;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public void setOperator(long operator) {
        this.operator = operator;
    }

    public void setPublicID(String publicID) {
        this.publicID = publicID;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTimeText(String startTimeText) {
        this.startTimeText = startTimeText;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "VodFile{" + "favoriteId=" + favoriteId + ", id=" + id + ", author=" + author + ", device=" + device +
                ", operator=" + operator + ", thumbnail='" + thumbnail + '\'' + ", recordingId='" + recordingId + '\'' +
                ", seqId=" + seqId + ", endTag=" + endTag + ", duration=" + duration + ", startTime=" + startTime +
                ", endTime=" + endTime + ", type=" + type + ", fileName='" + fileName + '\'' + ", monthLabel='" +
                monthLabel + '\'' + ", deviceName='" + deviceName + '\'' + ", startTimeText='" + startTimeText + '\'' +
                ", state=" + state + ", publicID='" + publicID + '\'' + ", cryptoKey='" + cryptoKey + '\'' +
                ", durationString='" + durationString + '\'' + ", httpThumbnail='" + httpThumbnail + '\'' +
                ", labelType=" + labelType + ", openToCircle=" + openToCircle + ", displayName='" + displayName + '\'' +
                ", timestamp=" + timestamp + ", hasRead=" + hasRead + ", meetingRoomId=" + meetingRoomId + '}';
    }

}
