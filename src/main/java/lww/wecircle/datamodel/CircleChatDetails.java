/*
 * Models a circle's chat group: its ids, name, add time, member limit as a string, an invite flag
 * and a list of members. Only the nested Members type is Parcelable; it writes its five strings
 * and then the int type, and its private Parcel constructor reads them back in that same order.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CircleChatDetails {
    public String group_id, group_name, addtime, circle_id, Id, user_id, max_users;
    public int allow_invites;
    public ArrayList<Members> members;

    public static class Members implements Parcelable {
        /**
         * Defaults to 0; Members(int) sets it, and it travels last in the parcel.
         */
        public int type = 0;
        public String avatar, nick_name,company,job,user_id;

        public Members() {
        }

        public Members(int type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(avatar);
            dest.writeString(nick_name);
            dest.writeString(company);
            dest.writeString(job);
            dest.writeString(user_id);
            dest.writeInt(type);
        }

        /**
         * Reads fields in the order writeToParcel writes them; any new field has to be added at
         * the same position in both methods.
         */
        private Members(final Parcel src) {
            avatar = src.readString();
            nick_name = src.readString();
            company = src.readString();
            job = src.readString();
            user_id = src.readString();
            type = src.readInt();
        }

        public static final Creator<Members> CREATOR = new Creator<Members>() {
            @Override
            public Members createFromParcel(Parcel source) {
                return new Members(source);
            }

            @Override
            public Members[] newArray(int size) {
                return new Members[size];
            }
        };
    }

}
