/*
 * Names the two layout types and carries them across Android parcels as serialized enum constants.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 布局模式
 */
public enum LayoutType implements Parcelable {
    /**
     * 对称布局
     */
    kLayoutTypeSymmetrical,
    /**
     * 非对称布局
     */
    kLayoutTypeNonSymmetrical;
    
    
    
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel pDest, int arg1) {
        pDest.writeSerializable(this);
    }


    public static final Parcelable.Creator<LayoutType> CREATOR =
            new Parcelable.Creator<LayoutType>() {

                public LayoutType createFromParcel(Parcel pSource) {
                    // readSerializable yields the constant matched by name, so the cast holds
                    // whenever the writer wrote a LayoutType. newArray only allocates a
                    // null-filled array of the requested size.
                    return (LayoutType) pSource.readSerializable();
                }

                public LayoutType[] newArray(int pSize) {
                    return new LayoutType[pSize];
                }
    };
}
