/*
 * One named rule with a Boolean value, held in the rule lists of CommunityNemo and CommunityUser;
 * it crosses Android component boundaries as a Parcelable backed by Java serialization.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 群组规则
 */
public class CommunityRules  implements Parcelable, Serializable {
    private static final long serialVersionUID = 1651628804873826847L;

    private String authName;//规则名称

    /**
     * A boxed Boolean, so it can be null as well as true or false; a caller that unboxes it
     * directly gets NullPointerException on null.
     */
    private Boolean authValue;

    public static final Creator<CommunityRules> CREATOR = new Creator<CommunityRules>() {

        @Override
        public CommunityRules createFromParcel(Parcel source) {
            return (CommunityRules) source.readSerializable();
        }

        @Override
        public CommunityRules[] newArray(int size) {
            return new CommunityRules[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public String getAuthName() {
        return authName;
    }
    public Boolean getAuthValue() {
        return authValue;
    }
    public void setAuthName(String authName) {
        this.authName = authName;
    }
    public void setAuthValue(Boolean authValue) {
        this.authValue = authValue;
    }
    @Override
    public String toString() {
        // Produces, for example, "CommunityRules [ authName=x, authValue=true]"; null values print
        // as null.
        final StringBuffer sb = new StringBuffer("CommunityRules [ ");
        sb.append("authName=").append(authName);
        sb.append(", authValue=").append(authValue);
        sb.append("]");
        return sb.toString();
    }
}
