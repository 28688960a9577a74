/*
 * Enumerates layout modes and makes them Parcelable. Each constant is written with
 * writeSerializable and read back with readSerializable plus a cast.
 */
package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前的布局模式
 */
public enum LayoutMode implements Parcelable {
    /**
     * 返回sdk，通话模式
     */
    kLayoutModeNemoApp,
    kLayoutModeNemoHome,
    
    kLayoutModeUNKNOW;
    
    
    
    public int describeContents() {
        return 0;
    }


    public void writeToParcel(Parcel pDest, int arg1) {
        // Java enum serialization records the constant name. Renaming a constant therefore breaks
        // reading parcels written by a build that used the old name.
        pDest.writeSerializable(this);
    }


    public static final Parcelable.Creator<LayoutMode> CREATOR =
            new Parcelable.Creator<LayoutMode>() {

                public LayoutMode createFromParcel(Parcel pSource) {
                    return (LayoutMode) pSource.readSerializable();
                }

                public LayoutMode[] newArray(int pSize) {
                    return new LayoutMode[pSize];
                }
    };
}
