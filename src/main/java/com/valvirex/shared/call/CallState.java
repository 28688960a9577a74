/*
 * Enumerates the call life-cycle states: idle, processing, offering, ringback, connected,
 * disconnected and the two hold states. They move across Parcels as serialized enum constants.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum CallState implements Parcelable {

    CALL_STATE_IDLE, 
    CALL_STATE_PROCESSING, 
    CALL_STATE_OFFERING, 
    CALL_STATE_RINGBACK, 
    CALL_STATE_CONNECTED, 
    CALL_STATE_DISCONNECTED,
    CALL_STATE_HOLD,
    CALL_STATE_HELD;
    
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

    public static final Parcelable.Creator<CallState> CREATOR =
            new Parcelable.Creator<CallState>() {

                public CallState createFromParcel(Parcel pSource) {
                    // Deserializing an enum resolves to the existing constant, so callers can
                    // compare the result with == against CallState values.
                    return (CallState) pSource.readSerializable();
                }

                public CallState[] newArray(int pSize) {
                    return new CallState[pSize];
                }
    };
	
}
