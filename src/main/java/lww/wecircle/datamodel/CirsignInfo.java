/*
 * Holds one tag choice with its name, its id or user-defined text, and a checked flag; each
 * constructor sets either tag_id or userdefined and leaves the other null.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class CirsignInfo implements Parcelable {
	public String tag_name;
	public String tag_id;
	public boolean isCheck;
	public String userdefined;

	public CirsignInfo(String tag_name, String tag_id, boolean isCheck) {
		this.isCheck = isCheck;
		this.tag_name = tag_name;
		this.tag_id = tag_id;
	}

	public CirsignInfo(String tag_name, boolean isCheck, String userdefined) {
		this.tag_name = tag_name;
		this.isCheck = isCheck;
		this.userdefined = userdefined;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Written in the order the Parcel constructor reads them; isCheck is not written, so a
		// rebuilt copy has it false.
		dest.writeString(tag_name);
		dest.writeString(tag_id);
		dest.writeString(userdefined);

	}

	private CirsignInfo(Parcel source) {
		tag_name = source.readString();
		tag_id = source.readString();
		userdefined = source.readString();
	}

	public static final Parcelable.Creator<CirsignInfo> CREATOR = new Parcelable.Creator<CirsignInfo>() {
		public CirsignInfo createFromParcel(Parcel source) {
			return new CirsignInfo(source);
		}

		public CirsignInfo[] newArray(int size) {
			return new CirsignInfo[size];
		}
	};
}
