/*
 * Maps a Long key to a list of CommunityRules and, being a HashMap, supports the usual map
 * operations directly. Parcelling writes the whole map as one serialized object and reads it back
 * with a cast.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NemoPrivacy extends HashMap<Long, List<CommunityRules>> implements Parcelable, Serializable {

   

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialization fails at run time unless every stored list and CommunityRules element is
        // Serializable.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<NemoPrivacy> CREATOR = new Creator<NemoPrivacy>() {

        @Override
        public NemoPrivacy createFromParcel(Parcel source) {
            return (NemoPrivacy) source.readSerializable();
        }

        @Override
        public NemoPrivacy[] newArray(int size) {
            return new NemoPrivacy[size];
        }
    };
}
