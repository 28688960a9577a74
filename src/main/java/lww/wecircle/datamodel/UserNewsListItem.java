/*
 * A news entry in a user's list, built on BaseNewsItem and passed between components as a
 * Parcelable. The full constructor derives type from the picture count. Equality and hashing rely
 * only on nid, so lists and sets treat items with the same nid as the same.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class UserNewsListItem extends BaseNewsItem implements Parcelable {
	public String nid;
	public String content;
	public String circle_id;
	public String circle_name;
	public String add_time;
	public String first_pic;
	public int new_pic;
	/**
	 * Starts at 0, which leads the full constructor to choose type 3.
	 */
	public int pic_count = 0;

	public UserNewsListItem() {
	}

	/**
	 * newPic is parsed with Integer.parseInt, so null or non-numeric text throws
	 * NumberFormatException. For pic_count 2 type becomes 1; for 0 it becomes 3.
	 */
	public UserNewsListItem(String nid, String content, String circle_id, String circle_name, String add_time, String first_pic, String newPic,int pic_count) {
		this.nid = nid;
		this.content = content;
		this.circle_id = circle_id;
		this.circle_name = circle_name;
		this.add_time = add_time;
		this.first_pic = first_pic;
		this.new_pic = Integer.parseInt(newPic);
		this.pic_count = pic_count;
		// 1: with pictures, 3: text only
		if (pic_count > 0)
			type = 1;
		else
			type = 3;
	}

	/**
	 * Passes the current time in milliseconds, as a decimal string, as the last argument to the
	 * BaseNewsItem constructor.
	 */
	public UserNewsListItem(int type, String nid, String content, String circle_id) {
		super(type, nid, content, circle_id, String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * Only the fields declared here and type travel through the parcel; the other BaseNewsItem
	 * state comes back at its defaults.
	 */
	private UserNewsListItem(Parcel source) {
		nid = source.readString();
		content = source.readString();
		circle_id = source.readString();
		circle_name = source.readString();
		add_time = source.readString();
		first_pic = source.readString();
		new_pic = source.readInt();
		pic_count = source.readInt();
		type = source.readInt();
	}

	public static final Parcelable.Creator<UserNewsListItem> CREATOR = new Parcelable.Creator<UserNewsListItem>() {
		@Override
		public UserNewsListItem createFromParcel(Parcel source) {
			return new UserNewsListItem(source);
		}

		@Override
		public UserNewsListItem[] newArray(int size) {
			return new UserNewsListItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Sets only add_time and type; every other field keeps its default.
	 */
	public UserNewsListItem(String add_time, int type) {
		this.add_time = add_time;
		this.type = type;
	}

	/**
	 * The nine values are written in the order the Parcel constructor reads them; type goes last.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nid);
		dest.writeString(content);
		dest.writeString(circle_id);
		dest.writeString(circle_name);
		dest.writeString(add_time);
		dest.writeString(first_pic);
		dest.writeInt(new_pic);
		dest.writeInt(pic_count);
		dest.writeInt(type);
	}

	/**
	 * Returns false for an object of another class; an item whose nid is null equals only
	 * itself. hashCode follows nid.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof UserNewsListItem) || this.nid == null)
			return false;
		return this.nid.equals(((UserNewsListItem) o).nid);
	}

	@Override
	public int hashCode() {
		return nid == null ? 0 : nid.hashCode();
	}
}
