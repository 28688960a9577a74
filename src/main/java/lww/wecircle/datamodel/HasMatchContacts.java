/*
 * Parcelable contact record extending BaseObject: id and name go through the base setters, and the
 * rest are public fields. writeToParcel and the private Parcel constructor use the same order (id,
 * name, avatar, phone, sex, signa_ture, realName, statu), and CREATOR rebuilds objects through
 * that constructor, so a new field must be added at the same place in both.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class HasMatchContacts extends BaseObject implements Parcelable{
    public String avatar;//用户头像
    public String phone;//电话号码
    public String sex;//性别
    public String signa_ture;//个性签名
    public String realName;//真实姓名
    public int statu;//用户状态

    /**
     * Stores is_friend into statu and leaves realName null; realName gets a value only through
     * direct assignment or a Parcel read.
     */
    public HasMatchContacts(String name, String id, String avatar, String phone, String sex, String signa_ture, int is_friend) {
        setId(id);
        setName(name);
        this.avatar = avatar;
        this.phone = phone;
        this.sex = sex;
        this.signa_ture = signa_ture;
        this.statu = is_friend;
    }

    private HasMatchContacts(Parcel in) {
        setId(in.readString());
        setName(in.readString());
        avatar = in.readString();
        phone = in.readString();
        sex = in.readString();
        signa_ture = in.readString();
        realName = in.readString();
        statu = in.readInt();
    }

    public static final Creator<HasMatchContacts> CREATOR = new Creator<HasMatchContacts>() {
        @Override
        public HasMatchContacts createFromParcel(Parcel in) {
            return new HasMatchContacts(in);
        }

        @Override
        public HasMatchContacts[] newArray(int size) {
            return new HasMatchContacts[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getId());
        parcel.writeString(getName());
        parcel.writeString(avatar);
        parcel.writeString(phone);
        parcel.writeString(sex);
        parcel.writeString(signa_ture);
        parcel.writeString(realName);
        parcel.writeInt(statu);
    }
}
