/*
 * Enumerates call event kinds, including an UNKNOWN value, and sends them through Parcels by
 * serializing the constant. Both sides must therefore share the same constant names.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 会话消息类型
 * 
 */
public enum CallEventType implements Parcelable {

    CALL_EVENT_BUZZER,
    CALL_EVENT_EMOTICON,
    CALL_EVENT_CHANGE_TEL,
    CALL_EVENT_CHARGE_UPDATED,
    /**
     * 未知
     */
    CALL_EVENT_UNKNOWN,
    CALL_EVENT_CHARGE_PROMPT;
    
    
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
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<CallEventType> CREATOR =
            new Parcelable.Creator<CallEventType>() {

                public CallEventType createFromParcel(Parcel pSource) {
                    // Returns whatever readSerializable produced. A stream holding something other
                    // than a CallEventType fails at this cast with a ClassCastException.
                    return (CallEventType) pSource.readSerializable();
                }

                public CallEventType[] newArray(int pSize) {
                    return new CallEventType[pSize];
                }
    };
}
