/*
 * A circle list item with text fields taken as given, plus an int selection tag, passed between
 * components as a Parcelable. match checks the circle name against two patterns and accepts a find
 * by either.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpCirListItem implements Parcelable {
	public String authname;
	public String circle_id;
	public String join_count;
	public String name;
	public String pic;

	/**
	 * Starts at 0 and is carried through the parcel, unlike nothing else added to the item.
	 */
	public int seltag = 0;

	public UpCirListItem() {
	}

	public UpCirListItem(String authname, String circle_id, String join_count, String name, String pic) {
		this.authname = authname;
		this.circle_id = circle_id;
		this.join_count = join_count;
		this.name = name;
		this.pic = pic;
		// Every newly built item starts unselected at 0.
		this.seltag = 0;
	}

	/**
	 * Field order must match writeToParcel: five strings, then seltag.
	 */
	private UpCirListItem(Parcel source) {
		authname = source.readString();
		circle_id = source.readString();
		join_count = source.readString();
		name = source.readString();
		pic = source.readString();
		seltag = source.readInt();
	}

	public static final Parcelable.Creator<UpCirListItem> CREATOR = new Parcelable.Creator<UpCirListItem>() {
		@Override
		public UpCirListItem createFromParcel(Parcel source) {
			return new UpCirListItem(source);
		}

		@Override
		public UpCirListItem[] newArray(int size) {
			return new UpCirListItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(authname);
		dest.writeString(circle_id);
		dest.writeString(join_count);
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeInt(seltag);
	}

	/**
	 * True when either pattern finds a match anywhere in name; find looks for a substring, so "ab"
	 * matches "cab".
	 */
	public boolean match(Pattern pattern,Pattern hopattern){
		Matcher matcher = pattern.matcher(name),hoMatcher = hopattern.matcher(name);
		boolean match = matcher.find();
		match = (!hoMatcher.find()) ? match : true;
		return match;
	}

}
