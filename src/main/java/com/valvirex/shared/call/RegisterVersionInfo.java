/*
 * Plain data holder for client details: app type, numeric version, hardware, system and OS version
 * strings, floor, location text, locale and coordinates. Each field is set through its own setter
 * with no validation, so unset strings stay null and unset numbers stay 0 or 0.0. The whole object
 * crosses a Parcel as one Serializable. Adding or changing fields alters that serialized form, and
 * serialVersionUID must agree on both ends.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RegisterVersionInfo implements Parcelable ,Serializable{

	private static final long serialVersionUID = 8922562399709642999L;
	private String appType;
	private int version;
	private String hwVersion;
	private String sysType;
	private String osVersion;
    /**
     * Floor is a long that defaults to 0, so floor 0 and an unset floor look the same.
     */
    private long floor;
    private String location;
	private String locale;
	/**
	 * Both coordinates default to 0.0, which is also a valid position, so an unset position reads
	 * as that point.
	 */
	private double longitude,latitude;
	
	public String getAppType() {
		return appType;
	}
	
	public long getFloor() {
		return floor;
	}
	
	public String getHwVersion() {
		return hwVersion;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public String getLocale() {
		return locale;
	}
	
	public String getLocation() {
		return location;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public String getOsVersion() {
		return osVersion;
	}
	
	public String getSysType() {
		return sysType;
	}
	
	public int getVersion() {
		return version;
	}
	
	public void setAppType(String appType) {
		this.appType = appType;
	}
	
	public void setFloor(long floor) {
		this.floor = floor;
	}
	
	public void setHwVersion(String hwVersion) {
		this.hwVersion = hwVersion;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public void setLocale(String locale) {
		this.locale = locale;
	}
	
	public void setLocation(String location) {
		this.location = location;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	
	public void setVersion(int version) {
		this.version = version;
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<RegisterVersionInfo> CREATOR = new Parcelable.Creator<RegisterVersionInfo>() {
		@Override
		public RegisterVersionInfo createFromParcel(Parcel source) {
			return (RegisterVersionInfo) source.readSerializable();
		}

		@Override
		public RegisterVersionInfo[] newArray(int size) {
			return new RegisterVersionInfo[size];
		}
	};

}
