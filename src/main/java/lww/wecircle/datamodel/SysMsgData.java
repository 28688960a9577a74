/*
 * Holds one system message for a list screen and passes it between Android components as a
 * Parcelable. Each of the three filling constructors sets a different subset of fields and leaves
 * the rest null or 0. writeToParcel and the private Parcel constructor must keep the same field
 * order. compareTo orders messages by their add_time text.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class SysMsgData implements Parcelable, Comparable<SysMsgData> {
	public String news_id;
	public String user_id;
	public String message;
	public String nick_name;
	public String circle_id;
	public String user_avater;
	/**
	 * Defaults to 0 when a constructor does not set it, as with isAgreed.
	 */
	public int type = 0;
	public String circle_name;
	public int isAgreed = 0;

	public String news_pic;
	public String news_text;
	public String import_circle_id;
	public String import_circle_name;
	public String add_time;

	public String from;
	public String reslut;
	public String verift_message;

	/**
	 * Leaves every String null and both ints at 0, for callers that assign the public fields
	 * directly.
	 */
	public SysMsgData() {
	}

	/**
	 * Fills type, time, sender, circle, from, reslut and verift_message; message, the news fields
	 * and isAgreed keep their defaults.
	 */
	public SysMsgData(int type, String add_time, String user_avater, String user_id, String nick_name, String from, String reslut, String verift_message, String circle_id, String circle_name) {
		this.type = type;
		this.add_time = add_time;
		this.user_avater = user_avater;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.from = from;
		this.reslut = reslut;
		this.verift_message = verift_message;
		this.circle_id = circle_id;
		this.circle_name = circle_name;

	}

	/**
	 * Reads the 16 values in exactly the order writeToParcel writes them (14 strings, with ints at
	 * positions 6 and 8), so a change to one side must be mirrored on the other or later fields
	 * shift.
	 */
	private SysMsgData(Parcel source) {
		user_id = source.readString();
		message = source.readString();
		nick_name = source.readString();
		circle_id = source.readString();
		user_avater = source.readString();
		type = source.readInt();
		circle_name = source.readString();
		isAgreed = source.readInt();

		news_pic = source.readString();
		news_text = source.readString();
		import_circle_id = source.readString();
		import_circle_name = source.readString();
		add_time = source.readString();

		from = source.readString();
		reslut = source.readString();
		verift_message = source.readString();
	}

	/**
	 * Stores msg_txt in message; from, reslut and verift_message stay null.
	 */
	public SysMsgData(String user_id, String msg_txt, String nick_name, String circle_id, String user_avater,
	                  int type, String circle_name, int isAgreed, String news_pic,
	                  String news_text, String import_circle_id, String import_circle_name, String add_time,String news_id) {
		this.user_id = user_id;
		this.message = msg_txt;
		this.nick_name = nick_name;
		this.circle_id = circle_id;
		this.user_avater = user_avater;
		this.type = type;
		this.circle_name = circle_name;
		this.isAgreed = isAgreed;


		this.news_pic = news_pic;
		this.news_text = news_text;
		this.import_circle_id = import_circle_id;
		this.import_circle_name = import_circle_name;
		this.add_time = add_time;
		this.news_id = news_id;
	}





	/**
	 * Sets the sender, circle and isAgreed fields only; message, the news fields and the
	 * from/reslut/verift_message group remain null.
	 */
	public SysMsgData(int type, String add_time, String user_avater, String user_id, String nick_name, String circle_id, String circle_name, int isAgreed) {
		this.add_time = add_time;
		this.user_avater = user_avater;
		this.user_id = user_id;
		this.nick_name = nick_name;
		this.circle_id = circle_id;
		this.circle_name = circle_name;
		this.isAgreed = isAgreed;
		this.type = type;
	}


	/**
	 * Lets Android rebuild instances and arrays from a Parcel through the private constructor.
	 */
	public static final Parcelable.Creator<SysMsgData> CREATOR = new Parcelable.Creator<SysMsgData>() {
		@Override
		public SysMsgData createFromParcel(Parcel source) {
			return new SysMsgData(source);
		}

		@Override
		public SysMsgData[] newArray(int size) {
			return new SysMsgData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order is the wire format read back by the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(user_id);
		dest.writeString(message);
		dest.writeString(nick_name);
		dest.writeString(circle_id);
		dest.writeString(user_avater);
		dest.writeInt(type);
		dest.writeString(circle_name);
		dest.writeInt(isAgreed);

		dest.writeString(news_pic);
		dest.writeString(news_text);
		dest.writeString(import_circle_id);
		dest.writeString(import_circle_name);
		dest.writeString(add_time);

		dest.writeString(from);
		dest.writeString(reslut);
		dest.writeString(verift_message);

	}


	/**
	 * Past the null handling, the order is plain text order with case ignored, so "9" sorts after
	 * "10"; numeric timestamps order by time only when they have the same number of digits.
	 */
	@Override
	public int compareTo(SysMsgData another) {
		// A null add_time sorts before any non-null add_time; two nulls count as equal.
		return this.add_time ==null ? (another.add_time == null ? 0 : -1) : another.add_time == null ? 1 : this.add_time.compareToIgnoreCase(another.add_time);
	}

}
