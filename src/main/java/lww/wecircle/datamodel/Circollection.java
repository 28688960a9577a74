/*
 * Wraps a named entry whose id and name live in BaseObject, adds a tag and a text color, and
 * supports case-folded name search and parceling of id and name.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Circollection extends BaseObject implements Parcelable {
	private int tag;
	private int textcolor = 0;

	public Circollection() {

	}

	public Circollection(int id, String name, int tag) {
		// The int id is stored as its decimal string, so 12 becomes "12" and equals compares it as
		// text.
		setId(String.valueOf(id));
		setName(name);
		setTag(tag);
	}

	public int describeContents() {
		return 0;
	}

	public boolean equals(Object o) {
		return getId().equals(((Circollection) o).getId());
	}

	public int getTag() {
		return tag;
	}

	public int getTextcolor() {
		return textcolor;
	}

	public boolean match(Pattern pattern) {
		Matcher m = pattern.matcher(getName());
		// A second search on the lowercased name lets a lowercase pattern such as "ab" find the
		// name "ABC".
		Matcher m2 = pattern.matcher(getName().toLowerCase());
		boolean match = false;
		if (m.find()) {
			match = true;
		}
		if (m2.find()) {
			match = true;
		}
		return match;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setTextcolor(int textcolor) {
		this.textcolor = textcolor;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Only id and name are written, so the copy built by the Parcel constructor has tag and
		// textcolor at 0.
		dest.writeString(getId());
		dest.writeString(getName());
	}

	private Circollection(Parcel source) {
		setId(source.readString());
		setName(source.readString());
	}

	public static final Parcelable.Creator<Circollection> CREATOR = new Parcelable.Creator<Circollection>() {
		public Circollection createFromParcel(Parcel source) {
			return new Circollection(source);
		}

		public Circollection[] newArray(int size) {
			return new Circollection[size];
		}
	};
}
