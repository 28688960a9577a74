/*
 * Holds who sent a notice and when, as five public strings, and passes it between Android
 * components as a Parcelable, writing and reading the strings in one fixed order. Identity is by
 * user_id alone, so two items from the same user with different reply times compare equal.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeItem implements Parcelable {

    public String avatar, nick_name, reply_time, user_id,is_friend;//头像地址，昵称、时间

    /**
     * All fields start null when this constructor is used.
     */
    public NoticeItem(){};

    public NoticeItem(String avatar, String nick_name, String reply_time, String user_id,String is_friend) {
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.reply_time = reply_time;
        this.user_id = user_id;
        this.is_friend = is_friend;
    }

    private NoticeItem(Parcel in) {
        avatar = in.readString();
        nick_name = in.readString();
        reply_time = in.readString();
        user_id = in.readString();
        is_friend = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(nick_name);
        dest.writeString(reply_time);
        dest.writeString(user_id);
        dest.writeString(is_friend);
    }

    public static final Creator<NoticeItem> CREATOR = new Creator<NoticeItem>() {
        public NoticeItem createFromParcel(Parcel in) {
            return new NoticeItem(in);
        }

        public NoticeItem[] newArray(int size) {
            return new NoticeItem[size];
        }
    };

    /**
     * Two items are equal only when user_id matches. hashCode is derived from user_id, so hashed
     * collections treat equal items as duplicates.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NoticeItem)) return false;
        String other = ((NoticeItem) o).user_id;
        // Two null user_id values count as equal; one null and one non-null do not.
        return this.user_id == null ? other == null : this.user_id.equals(other);
    }

    @Override
    public int hashCode() {
        // A null user_id hashes to 0, which agrees with equals treating two nulls as equal.
        return user_id == null ? 0 : user_id.hashCode();
    }
}
