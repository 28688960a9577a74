/*
 * Holds one member of a circle with profile fields, permission flags (remove, setmanger,
 * setsupermanger) and sort and search keys. Instances are copied whole by clone, passed between
 * Android components as a Parcel through writeToParcel and CREATOR, sorted by pinyin through
 * compareTo and filtered by match. The parcel writer and the Parcel constructor must list the same
 * eighteen fields in the same order, because a Parcel carries no field names.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleMemberData implements Parcelable, Cloneable,
		Comparable<CircleMemberData> {
	public String user_id;
	public String name;
	public String quanling;
	public String headimg;
	public int level;
	public int isFriend;
	public long joinTime;
	public String pinyin;
	public int seltag = 0;
	public String rank;
	public int is_shield;
	public String company;
	public String job;
	// 标记列表成员身分，2为普通列表，1为全圈成员列表,3也为普通列表
	// is_shield 0默认值，1,在好友屏蔽中
	private int remove = 2; // 是否有踢人的权限,1为群主,0为管理员
	private int setmanger = 0;// 是否有设置管理员的权限,1为群主和管理员,0为普通成员
	private int setsupermanger = 0; // 是否有移交群主的权限

	private String circle_level;

	private int level_int;

	/**
	 * super.clone already makes a shallow field-by-field copy, and the assignments below copy the
	 * same references again, so String fields are shared with the original; if cloning failed the
	 * method would return null.
	 */
	public Object clone() {
		CircleMemberData o = null;
		try {
			o = (CircleMemberData) super.clone();
			o.user_id = this.user_id;
			o.name = this.name;
			o.quanling = this.quanling;
			o.headimg = this.headimg;
			o.level = this.level;
			o.isFriend = this.isFriend;
			o.joinTime = this.joinTime;
			o.pinyin = this.pinyin;
			o.seltag = this.seltag;
			o.rank = this.rank;
			o.is_shield = this.is_shield;
			o.company = this.company;
			o.job = this.job;
			o.remove = this.remove;
			o.setmanger = this.setmanger;
			o.setsupermanger = this.setsupermanger;
			o.circle_level = this.circle_level;
			o.level_int = this.level_int;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * Example: pinyin "Bob" against "alice" compares 'b' with 'a' ignoring case, so the result is
	 * positive and alice sorts first.
	 */
	@Override
	public int compareTo(CircleMemberData another) {
		// Members without pinyin sort before members with pinyin and are equal to each other.
		if (pinyin == null)
			return another.pinyin == null ? 0 : -1;
		if (another.pinyin == null)
			return 1;
		return pinyin.compareToIgnoreCase(another.pinyin);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// Two members are equal only when the other object's user_id is non-null and equals this
		// user_id, so a member whose user_id is null equals nobody, itself included.
		if (o != null && ((CircleMemberData) o).user_id != null) {
			return ((CircleMemberData) o).user_id.equals(user_id);
		} else {
			return false;
		}
	}

	public String getCircle_level() {
		return circle_level;
	}

	public int getLevel_int() {
		return level_int;
	}

	public int getRemove() {
		return remove;
	}

	public int getSetmanger() {
		return setmanger;
	}

	public int getSetsupermanger() {
		return setsupermanger;
	}

	/**
	 * True if either the name matches pattern or the pinyin, as is or lowercased, matches pinyinPattern; a
	 * null name throws, while a null pinyin is searched as "".
	 */
	public boolean match(Pattern pattern, Pattern pinyinPattern) {

		Matcher m = pattern.matcher(name);
		Matcher fm = pinyinPattern.matcher(pinyin == null ? "" : pinyin);
		// The lowercased copy lets a lowercase pattern find uppercase pinyin: pattern "zh" fails
		// on "ZHANG" but matches "zhang". All three searches run, and any one finding sets the
		// result.
		Matcher fm2 = pinyinPattern.matcher((pinyin == null ? "" : pinyin).toLowerCase());
		boolean match = false;
		if (m.find()) {
			match = true;
		}
		if (fm.find()) {
			match = true;
		}
		if (fm2.find()) {
			match = true;
		}
		return match;
	}

	public void setCircle_level(String circle_level) {
		this.circle_level = circle_level;
	}

	public void setLevel_int(int level_int) {
		this.level_int = level_int;
	}

	public void setRemove(int remove) {
		this.remove = remove;
	}

	public void setSetmanger(int setmanger) {
		this.setmanger = setmanger;
	}

	public void setSetsupermanger(int setsupermanger) {
		this.setsupermanger = setsupermanger;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eighteen values in a fixed order that the Parcel constructor reads back one for one; a
		// new field has to be added at the same position in both.
		dest.writeString(user_id);
		dest.writeString(name);
		dest.writeString(quanling);
		dest.writeString(headimg);
		dest.writeInt(level);
		dest.writeInt(isFriend);
		dest.writeLong(joinTime);
		dest.writeString(pinyin);
		dest.writeInt(seltag);
		dest.writeString(rank);
		dest.writeInt(is_shield);
		dest.writeString(company);
		dest.writeString(job);
		dest.writeInt(remove);
		dest.writeInt(setmanger);
		dest.writeInt(setsupermanger);
		dest.writeString(circle_level);
		dest.writeInt(level_int);
	}

	public CircleMemberData() {

	}

	private CircleMemberData(Parcel source) {
		user_id = source.readString();
		name = source.readString();
		quanling = source.readString();
		headimg = source.readString();
		level = source.readInt();
		isFriend = source.readInt();
		joinTime = source.readLong();
		pinyin = source.readString();
		seltag = source.readInt();
		rank = source.readString();
		is_shield = source.readInt();
		company = source.readString();
		job = source.readString();
		remove = source.readInt();
		setmanger = source.readInt();
		setsupermanger = source.readInt();
		circle_level = source.readString();
		level_int = source.readInt();
	}

	/**
	 * Lets Android rebuild members, and arrays of them, from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<CircleMemberData> CREATOR = new Parcelable.Creator<CircleMemberData>() {
		@Override
		public CircleMemberData createFromParcel(Parcel source) {
			return new CircleMemberData(source);
		}

		@Override
		public CircleMemberData[] newArray(int size) {
			return new CircleMemberData[size];
		}
	};
}
