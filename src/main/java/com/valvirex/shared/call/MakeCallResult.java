/*
 * Carries the outcome of placing a call: a success flag, a call index and, on failure, a
 * FailureType reason. The two static factories set the flag and reason, and callIndex stays 0
 * until setCallIndex is called. The object crosses a Parcel by writing itself as one Serializable,
 * and CREATOR reads it back with a cast. Both ends therefore need this class with the same
 * serialVersionUID.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MakeCallResult implements Parcelable,Serializable {
    private static final long serialVersionUID = 148212040704013796L;
    private boolean succeed;
    private int callIndex;
    private FailureType reason;
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * callIndex is left at 0, and reason is stored as passed, including null.
     */
    public static MakeCallResult Failure(FailureType reason) {
        MakeCallResult result = new MakeCallResult();
        result.setSucceed(false);
        result.setReason(reason);
        return result;
    }

    /**
     * reason stays null on success, so toString prints reason=null.
     */
    public static MakeCallResult Succeed() {
        MakeCallResult result = new MakeCallResult();
        result.setSucceed(true);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<MakeCallResult> CREATOR = new Parcelable.Creator<MakeCallResult>() {

        @Override
        public MakeCallResult createFromParcel(Parcel source) {
            return (MakeCallResult) source.readSerializable();
        }

        @Override
        public MakeCallResult[] newArray(int size) {
            return new MakeCallResult[size];
        }
    };
    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public int getCallIndex() {
        return callIndex;
    }

    public void setCallIndex(int callIndex) {
        this.callIndex = callIndex;
    }

    public FailureType getReason() {
        return reason;
    }

    public void setReason(FailureType reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "MakeCallResult [succeed=" + succeed + ", callIndex=" + callIndex + ", reason=" + reason + "]";
    }



    /**
     * Reasons a call could not be placed. Each is serialized by name inside the enclosing result.
     */
    public static enum FailureType {
        UN_KNOWN,
        NO_NETWORK,
        NO_CALL_CONFIG,
        PUSH_MODULE_NOT_ACTIVE
    }
}
