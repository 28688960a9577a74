/*
 * Carries an image's Uri, secret, remote path and local URL between Android components as a
 * Parcel.
 */
package lww.wecircle.datamodel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class EMImageInfo implements Parcelable {
	public Uri uri;
	public String secret;
	public String remotepath;
	public String localUrl;

	public EMImageInfo() {
	}

	public EMImageInfo(Parcel in) {
		this.uri = in.readParcelable(Uri.class.getClassLoader());
		this.secret = in.readString();
		this.remotepath = in.readString();
		this.localUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order the Parcel constructor reads them; the Uri goes in as a nested
		// Parcelable and is read back with Uri's class loader.
		dest.writeParcelable(this.uri, flags);
		dest.writeString(this.secret);
		dest.writeString(this.remotepath);
		dest.writeString(this.localUrl);
	}

	public static final Creator<EMImageInfo> CREATOR = new Creator<EMImageInfo>() {
		@Override
		public EMImageInfo createFromParcel(Parcel source) {
			return new EMImageInfo(source);
		}

		@Override
		public EMImageInfo[] newArray(int size) {
			return new EMImageInfo[size];
		}
	};
}
