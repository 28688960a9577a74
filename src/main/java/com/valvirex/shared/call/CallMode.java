/*
 * Lists call modes from full audio-video through audio-only, observer roles and content-only to
 * telephone. Each constant is parceled by Java serialization, so only its name crosses the Parcel.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话模式
 * 
 */
public enum CallMode implements Parcelable {

    CallMode_AudioVideo, 
    CallMode_AudioOnly,
    CallMode_Observer,
    CallMode_Observed,
    CallMode_ContentOnly, 
    CallMode_Tel;
    
    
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
        // Passing this writes the enum constant itself; the flags argument is ignored.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<CallMode> CREATOR =
            new Parcelable.Creator<CallMode>() {

                public CallMode createFromParcel(Parcel pSource) {
                    return (CallMode) pSource.readSerializable();
                }

                public CallMode[] newArray(int pSize) {
                    return new CallMode[pSize];
                }
    };
}
