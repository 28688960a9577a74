/*
 * Holds the parameters for creating a meeting and carries them across Parcel boundaries.
 * writeToParcel writes startTime, duration, name, maximum participant count and the password flag
 * in that order. The Parcel constructor reads them back in the same order through the
 * five-argument constructor, so both sides must change together. The boolean travels as a byte, 1
 * for true and 0 for false.
 */
package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateMeetingParam implements Parcelable {
    /**
     * Declared before startTime, but only the parcel write and read order matters, and there
     * startTime comes first.
     */
    private long duration;
    private long startTime;
    private String meetingName;
    private int maxParticipantCount;
    private boolean requirePassword;

    /**
     * @param startTime              开始时间
     * @param duration               会议时长
     * @param meetingName            会议名称
     * @param maxParticipantCount    最大参会人数
     * @param requirePassword        是否需要密码
     */
    public CreateMeetingParam(long startTime, long duration, String meetingName, int maxParticipantCount, boolean requirePassword) {
        this.startTime = startTime;
        this.duration = duration;
        this.meetingName = meetingName;
        this.maxParticipantCount = maxParticipantCount;
        this.requirePassword = requirePassword;
    }

    public CreateMeetingParam(Parcel in) {
        // Java evaluates arguments left to right, so the reads follow parameter order. For
        // example, a parcel written with startTime 1000 and duration 60 reads back with startTime
        // 1000 and duration 60. Reordering the parameters would swap these values.
        this(in.readLong(), in.readLong(), in.readString(),
                in.readInt(), in.readByte() != 0);
    }

    /**
     * Android looks up the static CREATOR field by name to rebuild instances from a Parcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CreateMeetingParam> CREATOR = new Creator<CreateMeetingParam>() {
        @Override
        public CreateMeetingParam createFromParcel(Parcel in) {
            return new CreateMeetingParam(in);
        }

        @Override
        public CreateMeetingParam[] newArray(int size) {
            return new CreateMeetingParam[size];
        }
    };

    /**
     * 获取会议时长
     *
     * @return 会议时长
     */
    public long getDuration() {
        return duration;
    }

    /**
     * 获取最大与会人数
     *
     * @return 最大与会人数
     */
    public int getMaxParticipantCount() {
        return maxParticipantCount;
    }

    /**
     * 获取会议名
     *
     * @return 会议名
     */
    public String getMeetingName() {
        return meetingName;
    }

    /**
     * 获取开始时间
     *
     * @return 开始时间
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 是否需要密码
     *
     * @return 是否需要密码
     */
    public boolean isRequirePassword() {
        return requirePassword;
    }

    /**
     * 设置会议时长
     *
     * @param duration
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 设置最大与会人数
     *
     * @param maxParticipantCount
     */
    public void setMaxParticipantCount(int maxParticipantCount) {
        this.maxParticipantCount = maxParticipantCount;
    }

    /**
     * 设置会议名称
     *
     * @param meetingName
     */
    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    /**
     * 设置是否需要密码
     *
     * @param requirePassword
     */
    public void setRequirePassword(boolean requirePassword) {
        this.requirePassword = requirePassword;
    }

    /**
     * 设置开始时间
     *
     * @param startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "CreateMeetingParam{" +
                "duration=" + duration +
                ", startTime=" + startTime +
                ", meetingName='" + meetingName + '\'' +
                ", maxParticipantCount=" + maxParticipantCount +
                ", requirePassword=" + requirePassword +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeString(this.meetingName);
        dest.writeInt(this.maxParticipantCount);
        // The reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.requirePassword ? 1 : 0));
    }
}
