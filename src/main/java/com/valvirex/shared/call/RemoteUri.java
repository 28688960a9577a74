/*
 * Represents a remote endpoint as an address value plus a DeviceType, also held together in the
 * combined form value@TYPE. The string constructor splits that form, and the other two build it
 * with generateUri. The static helpers parse a combined string without creating an object. equals
 * and hashCode use all three fields, and the setters change parts without rebuilding uri.
 * Instances cross a Parcel as one Serializable.
 */
package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.DeviceType;

import java.io.Serializable;

public final class RemoteUri implements Parcelable ,Serializable{

	public static final String SEPARATOR = "@";
	
	private static final long serialVersionUID = -2299030547953697247L;

	private DeviceType remoteType;
	private String uriValue;
	
	private String uri;// uriValue + @+remoteType
	
	
	public RemoteUri(String uric) {
		// Uses only the first two '@'-separated parts, so "a@b@SOFT" gives value "a" and type name
		// "b". A string without '@' throws ArrayIndexOutOfBoundsException, and a type name that is
		// unknown or differently cased makes the enum valueOf throw IllegalArgumentException.
		String[] strs = uric.split(SEPARATOR);
		uri = uric;
		uriValue = strs[0];
		remoteType = DeviceType.valueOf(strs[1]);
		
	}
	public RemoteUri(String uriValue,int itype) {
		this.uriValue = uriValue;
		remoteType = DeviceType.valueOf(itype);
		uri = generateUri(uriValue,remoteType);
	}
	
	public RemoteUri(String uriValue,DeviceType remoteType) {
		this.uriValue = uriValue;
		this.remoteType = remoteType;
		uri = generateUri(uriValue,remoteType);
	}
	/**
	 * Joins the value, '@' and remoteType.toString(). A null value or type throws
	 * NullPointerException.
	 */
	public static String generateUri(String uriValue,DeviceType remoteType){
		return uriValue.concat(SEPARATOR).concat(remoteType.toString());
	}
	
	/**
	 * Compares the part after the first '@' with each DeviceType name, ignoring case. It falls
	 * back to SOFT when nothing matches or parsing fails, for example with a null uri, a string
	 * without '@', or "a@", whose empty trailing part split drops.
	 */
	public static DeviceType getRemoteTypeByUri(String uri){
		try {
			String[] strs = uri.split(SEPARATOR);
			
			for(int i = 0;i < DeviceType.values().length;i++){
				DeviceType out = DeviceType.values()[i];
				
				if(strs[1].equalsIgnoreCase(out.name())){
					return out;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return DeviceType.SOFT;
	}
	
	/**
	 * Returns the text before the first '@', or the whole string when there is no '@'. The result
	 * is null only when uri is null.
	 */
	public static String getUriValue(String uri){
		try {
			String[] strs = uri.split(SEPARATOR);
			return  strs[0];
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Also true for any uri that cannot be parsed or matched, because getRemoteTypeByUri falls
	 * back to SOFT.
	 */
	public static boolean isSoft(String uri){
		return getRemoteTypeByUri(uri) == DeviceType.SOFT;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * hashCode is consistent with equals.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RemoteUri other = (RemoteUri) obj;
		// The type is compared by enum identity. uri and uriValue are then compared null-safely
		// and case-sensitively, unlike the case-insensitive type lookup in getRemoteTypeByUri.
		if (remoteType != other.remoteType)
			return false;
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		if (uriValue == null) {
			if (other.uriValue != null)
				return false;
		} else if (!uriValue.equals(other.uriValue))
			return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((remoteType == null) ? 0 : remoteType.hashCode());
		result = prime * result + ((uri == null) ? 0 : uri.hashCode());
		result = prime * result + ((uriValue == null) ? 0 : uriValue.hashCode());
		return result;
	}
	
	public DeviceType getRemoteType() {
		return remoteType;
	}
	
	public String getUri() {
		return uri;
	}
	
	public String getUriValue() {
		return uriValue;
	}
	
	
	/**
	 * Only the type changes. uri keeps the old combined string, so getUri, equals and hashCode
	 * still see the previous suffix.
	 */
	public void setRemoteType(DeviceType remoteType) {
		this.remoteType = remoteType;
	}
	
	/**
	 * As with setRemoteType, uri is not rebuilt and still holds the old value part.
	 */
	public void setUriValue(String uriValue) {
		this.uriValue = uriValue;
	}
	
	@Override
	public String toString() {
		return "RemoteUri [uri=" + uri + ", remoteType=" + remoteType
				+ ", uriValue=" + uriValue + "]";
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(this);
	}
	public static final Parcelable.Creator<RemoteUri> CREATOR = new Parcelable.Creator<RemoteUri>() {

		@Override
		public RemoteUri createFromParcel(Parcel source) {
			return (RemoteUri) source.readSerializable();
		}

		@Override
		public RemoteUri[] newArray(int size) {
			return new RemoteUri[size];
		}
	};

}
