/*
 * Describes one comment on a post: its text and time, the commenter's and target user's ids,
 * nicknames and avatars, the comment id, the post id, a can_del flag and a circle id. The class is
 * Parcelable, and equality depends on the comment id alone.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class ReviewListItem implements Parcelable {
	/**
	 * 评论内容 
	 */
	public String comment;
	/**
	 * 评论时间
	 */
	public String comment_time;
	/**
	 * 头像
	 */
	public String from_user_avatar;
	/**
	 * 昵称
	 */
	public String from_user_nick_name;
	/**
	 * 评论者id
	 */
	public String from_userid;
	/**
	 * 评论id
	 */
	public String id;
	/**
	 * 说说id
	 */
	public String news_id;
	/**
	 * 被评论人头像
	 */
	public String to_user_avatar;
	/**
	 * 被评论人昵称
	 */
	public String to_user_nick_name;
	/**
	 * 被评论者id
	 */
	public String to_userid;
	/**
	 * 是否可以删除
	 */
	public int can_del = 2;
	/**
	 * 圈子id
	 */
	public String circle_id;

	public static final Parcelable.Creator<ReviewListItem> CREATOR = new Creator<ReviewListItem>() {
		@Override
		public ReviewListItem createFromParcel(Parcel in) {
			return new ReviewListItem(in);
		}
		@Override
		public ReviewListItem[] newArray(int size) {
			return new ReviewListItem[size];
		}
	};

	/**
	 * Reads ten strings and then can_del, in exactly the order writeToParcel writes them.
	 * circle_id is neither written nor read, so an item rebuilt from a parcel has a null
	 * circle_id.
	 */
	private ReviewListItem(Parcel in) {
		comment = in.readString();
		comment_time = in.readString();
		from_user_avatar = in.readString();
		from_user_nick_name = in.readString();
		from_userid = in.readString();
		id = in.readString();
		news_id = in.readString();
		to_user_avatar = in.readString();
		to_user_nick_name = in.readString();
		to_userid = in.readString();
		can_del = in.readInt();
	}

	/**
	 * 
	 * @param comment 评论内容
	 * @param comment_time 评论时间
	 * @param from_user_avatar 头像
	 * @param from_user_nick_name 昵称 
	 * @param from_userid 评论者id
	 * @param id 评论id 
	 * @param news_id 说说id
	 * @param to_user_avatar 被评论人头像
	 * @param to_user_nick_name 被评论人昵称
	 * @param to_userid 被评论者id 
	 * @param can_del 是否可以删除
	 * @param circle_id 圈子id
	 */
	public ReviewListItem(String comment, String comment_time,
			String from_user_avatar, String from_user_nick_name,
			String from_userid, String id, String news_id,
			String to_user_avatar, String to_user_nick_name, String to_userid,
			int can_del, String circle_id) {
		super();
		this.comment = comment;
		this.comment_time = comment_time;
		this.from_user_avatar = from_user_avatar;
		this.from_user_nick_name = from_user_nick_name;
		this.from_userid = from_userid;
		this.id = id;
		this.news_id = news_id;
		this.to_user_avatar = to_user_avatar;
		this.to_user_nick_name = to_user_nick_name;
		this.to_userid = to_userid;
		this.can_del = can_del;
		this.circle_id = circle_id;
	}


	/**
	 * Leaves can_del at its default of 2 and every other field null.
	 */
	public ReviewListItem() {
		
	}

	@Override
	public boolean equals(Object o) {
		// Only id is compared, after casting the argument to ReviewListItem. Two items with the
		// same id are equal whatever their other fields hold, which is what List.contains or
		// remove rely on.
		return id.equals(((ReviewListItem)o).id);
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(comment);
		dest.writeString(comment_time);
		dest.writeString(from_user_avatar);
		dest.writeString(from_user_nick_name);
		dest.writeString(from_userid);
		dest.writeString(id);
		dest.writeString(news_id);
		dest.writeString(to_user_avatar);
		dest.writeString(to_user_nick_name);
		dest.writeString(to_userid);
		// can_del is written last, after the ten strings, matching the read order in the Parcel
		// constructor.
		dest.writeInt(can_del);
	}
}
