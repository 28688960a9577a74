package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CalleeStateInfo implements Parcelable, Serializable {


    /**
     * Fixed UID keeps old serialized instances readable.
     */
    private static final long serialVersionUID = -1645640291743075641L;
    /**
     * 是否成功
     */
    private Boolean isSuccess;
	/**
	 * 呼叫号码,呼叫之间回调这个号码有值
	 */
	private String  remoteURI;
	/**
	 * 呼叫模式
	 */
	private CallMode callMode;
	/**
	 * 原因
	 */
    private String reason;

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
     * 获取 isSuccess
     * 
     * @return the isSuccess
     */
    public Boolean getIsSuccess() {
        return isSuccess;
    }


    /**
     * 设置 isSuccess
     * 
     * @param isSuccess the isSuccess to set
     */
    public void setIsSuccess(Boolean isSuccess) {
        this.isSuccess = isSuccess;
    }


    /**
     * 获取 reason
     * 
     * @return the reason
     */
    public String getReason() {
        return reason;
    }


    /**
     * 设置 reason
     * 
     * @param reason the reason to set
     */
    public void setReason(String reason) {
        this.reason = reason;
    }


	/**
	 * Filled in only in some callbacks, so it can be null.
	 */
	public String getRemoteURI() {
		return remoteURI;
	}


	public void setRemoteURI(String remoteURI) {
		this.remoteURI = remoteURI;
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
        // Serialized as a whole, and the result and reason travel together.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<CalleeStateInfo> CREATOR =
            new Parcelable.Creator<CalleeStateInfo>() {

                public CalleeStateInfo createFromParcel(Parcel pSource) {
                    return (CalleeStateInfo) pSource.readSerializable();
                }

                public CalleeStateInfo[] newArray(int pSize) {
                    return new CalleeStateInfo[pSize];
                }
    };
}
