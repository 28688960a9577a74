package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.SDKLayoutInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 代表的一次通话
 * 
 */
public class CallSession implements Parcelable, Serializable {


    /**
     * Fixed UID. layoutInfos makes every SDKLayoutInfo in it part of the same serialized graph.
     */
    private static final long serialVersionUID = 244678362661959391L;
    /**
     * 通话唯一标示
     */
    private int         callIndex;
    /**
     * 呼叫状态
     */
    private CallState   callState;
    /**
     * 通话模式
     */
    private CallMode    callMode;

    /**
     * 是否是呼出
     */
    private boolean     dialOut;

    /**
     * 一次会议的标示
     */
    private String      meetingId;

    /**
     * 布局数据列表
     */
    private ArrayList<SDKLayoutInfo> layoutInfos = new ArrayList<SDKLayoutInfo>();

    /**
     * 获取 callIndex
     * 
     * @return the callIndex
     */
    public int getCallIndex() {
        return callIndex;
    }


    /**
     * 设置 callIndex
     * 
     * @param callIndex the callIndex to set
     */
    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }


    /**
     * 获取 callState
     * 
     * @return the callState
     */
    public CallState getCallState() {
        return callState;
    }


    /**
     * 设置 callState
     * 
     * @param callState the callState to set
     */
    public void setCallState(CallState callState) {
        this.callState = callState;
    }


    /**
     * 获取 callMode
     * 
     * @return the callMode
     */
    public CallMode getCallMode() {
        return callMode;
    }


    /**
     * 设置 callMode
     * 
     * @param callMode the callMode to set
     */
    public void setCallMode(CallMode callMode) {
        this.callMode = callMode;
    }


    /**
     * 获取 meetingId
     * 
     * @return the meetingId
     */
    public String getMeetingId() {
        return meetingId;
    }


    /**
     * 设置 meetingId
     * 
     * @param meetingId the meetingId to set
     */
    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }


    /**
     * 获取 layoutInfos
     * 
     * @return the layoutInfos
     */
    public ArrayList<SDKLayoutInfo> getLayoutInfos() {
        return layoutInfos;
    }


    /**
     * 设置 layoutInfos
     * 
     * @param layoutInfos the layoutInfos to set
     */
    public void setLayoutInfos(ArrayList<SDKLayoutInfo> layoutInfos) {
        this.layoutInfos = layoutInfos;
    }


    /**
     * @return the dialOut
     */
    public boolean isDialOut() {
        return dialOut;
    }


    /**
     * @param dialOut the dialOut to set
     */
    public void setDialOut(boolean dialOut) {
        this.dialOut = dialOut;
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
        // The whole session, with its layout list, is serialized in one blob, so a large list
        // makes a large parcel.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<CallSession> CREATOR =
            new Parcelable.Creator<CallSession>() {

                // The object is restored by deserialization, so the field initializer does not
                // run; a null list stays null.
                public CallSession createFromParcel(Parcel pSource) {
                    return (CallSession) pSource.readSerializable();
                }

                public CallSession[] newArray(int pSize) {
                    return new CallSession[pSize];
                }
            };


    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Includes every layout entry through SDKLayoutInfo.toString, so log lines grow with the
        // participant count.
        return "CallSession [callIndex=" + callIndex + ", callState=" + callState + ", callMode="
                + callMode + ", dialOut=" + dialOut + ", meetingId=" + meetingId + ", layoutInfos="
                + layoutInfos + "]";
    }


   
}
