/*
 * Tracks whether content is idle, being sent, being received or unknown, and parcels the value by
 * serializing the enum constant.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

public enum ContentState implements Parcelable {

    CONTENT_STATE_IDLE,
    CONTENT_STATE_SENDING,
    CONTENT_STATE_RECEIVING,
    CONTENT_STATE_UNKNOW;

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
        // writeSerializable records the constant name, so the reader must have a ContentState with
        // the same name or reading fails.
        pDest.writeSerializable(this);
    }

    public static final Parcelable.Creator<ContentState> CREATOR =
            new Parcelable.Creator<ContentState>() {

                public ContentState createFromParcel(Parcel pSource) {
                    return (ContentState) pSource.readSerializable();
                }

                public ContentState[] newArray(int pSize) {
                    return new ContentState[pSize];
                }
    };
	
}
