/*
 * Holds one user entry that can be cloned, sorted by pinyin and passed through a parcel. Several
 * constructors fill different subsets of the public fields, and the field initializers give the
 * rest their defaults. match searches nick name, user name, pinyin and alias. compareTo orders by
 * pinyin ignoring case, and equals compares user_id only.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lww.wecircle.App.App;
import lww.wecircle.utils.CommonUtils2;

public class FrienddataItem implements Parcelable,Cloneable,Comparable<FrienddataItem>{

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these five strings are written, in the order the Parcel constructor reads them.
        // pinyin, alias, sex, status, mid and the other fields do not survive parceling.
        dest.writeString(avatar);
        dest.writeString(nick_name);
        dest.writeString(signa_ture);
        dest.writeString(user_id);
        dest.writeString(user_name);
    }

    /**
     * Field initializers run before this body, so fields that were not parcelled come back as
     * their declared defaults: mid "", tag 1, isFriend 1, is_important 2, and pinyin and alias
     * null.
     */
    private FrienddataItem(Parcel source) {
        avatar = source.readString();
        nick_name = source.readString();
        signa_ture = source.readString();
        user_id = source.readString();
        user_name = source.readString();
    }

    /**
     * pattern1 is tried on nick_name and sometimes user_name; pattern2 is tried on pinyin,
     * lower-cased pinyin and alias. nick_name, pinyin and alias must be non-null, since matcher
     * rejects null and pinyin is dereferenced directly.
     */
    public boolean match(Pattern pattern1, Pattern pattern2){
        boolean result = false;
        Matcher mch_nick = pattern1.matcher(nick_name);
        Matcher mch_user_name = null;
        // The user_name matcher is built only when pattern2's source text is exactly 12 characters
        // long, and it uses pattern1, not pattern2. Otherwise user_name is skipped.
        if(pattern2.pattern() != null && pattern2.pattern().length() == 12)
            mch_user_name = pattern1.matcher(user_name);
        Matcher mch_pinyin = pattern2.matcher(pinyin);
        Matcher mch_pinyin_v2 = pattern2.matcher(pinyin.toLowerCase());
        Matcher mch_alias = pattern2.matcher(alias);
        // When pinyin is the star character, both pinyin matchers are rebuilt over nick_name
        // passed through CommonUtils2.decodeText with App.instance.
        if(pinyin.equals("☆")){
            String decoded_string = CommonUtils2.decodeText(App.instance,nick_name);
            mch_pinyin = pattern2.matcher(decoded_string);
            mch_pinyin_v2 = pattern2.matcher(decoded_string.toLowerCase());
        }
        // Checks run in order and stop at the first hit. Take nick_name "Lee", pinyin "LI",
        // pattern1 "x" and pattern2 "li". The nick test fails, and user_name is skipped because
        // "li" has 2 characters. The test on "LI" fails, the lower-cased "li" matches, and true is
        // returned.
        if(mch_nick.find())
            result = true;
        else if(mch_user_name != null && mch_user_name.find())
            result = true;
        else if(mch_pinyin.find())
            result = true;
        else if(mch_pinyin_v2.find())
            result = true;
        else if(mch_alias.find())
            result = true;
        return result;
    }



    /**
     * Sets member, which no other constructor sets. is_important keeps 2 and type keeps 0 from
     * their initializers.
     */
    public FrienddataItem(String avatar, String nick_name, String signa_ture, String user_id,
                          String user_name, int member, String pinyin) {
        super();
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.signa_ture = signa_ture;
        this.user_id = user_id;
        this.user_name = user_name;
        this.member = member;
        this.pinyin = pinyin;
    }

    /**
     * mid.getValue() must return a String, or the cast throws ClassCastException. alias stays
     * null.
     */
    public FrienddataItem(mObject mid, String avatar, String nick_name, String signa_ture, String user_id, String user_name, String pinyin ,int is_shield,int is_important){
        this.mid = (String)mid.getValue();
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.signa_ture = signa_ture;
        this.user_id = user_id;
        this.user_name = user_name;
        this.pinyin = pinyin;
        this.is_shield = is_shield;
        this.is_important = is_important;
        this.type = 0;
    }
    /**
     * Like the previous constructor plus alias. type is not assigned here but is still 0 from its
     * initializer.
     */
    public FrienddataItem(mObject mid, String avatar, String nick_name, String signa_ture, String user_id, String user_name, String pinyin ,int is_shield,int is_important,String alias){
        this.mid = (String)mid.getValue();
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.pinyin = pinyin;
        this.signa_ture = signa_ture;
        this.user_id = user_id;
        this.is_shield = is_shield;
        this.is_important = is_important;
        this.alias = alias;
        this.user_name = user_name;
    }

    /**
     * str_status must be decimal integer text such as "1". Anything else, or null, makes
     * Integer.parseInt throw NumberFormatException.
     */
    public FrienddataItem(String avatar, String nick_name, String signa_ture, String user_id,
                          String user_name, String str_status,int sex) {
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.signa_ture = signa_ture;
        this.user_id = user_id;
        this.user_name = user_name;
        this.status = Integer.parseInt(str_status);
        this.sex = sex;
    }

    public FrienddataItem() {
        super();
    }

    public FrienddataItem(String avatar,String nick_name,String user_id){
        this.avatar = avatar;
        this.nick_name = nick_name;
        this.user_id  = user_id;
    }

    /**
     * index.getValue() must return an Integer. A null value throws NullPointerException when
     * unboxed into tag.
     */
    public FrienddataItem(mObject index,String nick_name,String pinyin,int type){
        this.tag = (Integer)index.getValue();
        this.nick_name = nick_name;
        this.pinyin = pinyin;
        this.type = type;
    }

    public String avatar;
    public String nick_name;
    public String signa_ture;
    public int sex;
    /**
     * user_id and user_name start as empty strings rather than null, so a default-built item
     * compares "" in equals.
     */
    public String user_id = "";
    public String user_name = "";
    public String city;
    public int status = 0;
    public String mid = "";
    public int tag = 1;
    public int isFriend = 1;
    public String PY ;
    public int member;
    public String pinyin;
    public int is_shield;
    public int is_important = 2;
    public int type = 0;
    public String alias;

    public static final Creator<FrienddataItem> CREATOR
            = new Creator<FrienddataItem>() {
        public FrienddataItem createFromParcel(Parcel in) {
            return new FrienddataItem(in);
        }

        public FrienddataItem[] newArray(int size) {
            return new FrienddataItem[size];
        }
    };


    public String getAvatar() {
        return avatar;
    }

    public String getCity() {
        return city;
    }

    public String getNick_name() {
        return nick_name;
    }

    public int getSex() {
        return sex;
    }

    public String getSigna_ture() {
        return signa_ture;
    }

    public int getStatus() {
        return status;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSigna_ture(String signa_ture) {
        this.signa_ture = signa_ture;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }


    @Override
    public Object clone() {
        FrienddataItem friend = null;
        try {
            friend = (FrienddataItem) super.clone();
            friend.nick_name = this.nick_name;
            friend.avatar = this.avatar;
            friend.mid = this.mid;
            friend.tag = this.tag;
            friend.isFriend = this.isFriend;
            friend.signa_ture = this.signa_ture;
            friend.user_id = this.user_id;
            friend.user_name = this.user_name;
            friend.PY = this.PY;

            friend.member = this.member;
            friend.pinyin = this.pinyin;
            friend.status = this.status;
            friend.is_shield = this.is_shield;
            friend.is_important = this.is_important;
            friend.sex = this.sex;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return friend;
    }

    @Override
    public int compareTo(FrienddataItem another) {
        // A null pinyin on either side counts as equal. Otherwise case is ignored, so "abc"
        // against "ABD" gives a negative value.
        if(this.pinyin == null || another.pinyin == null)     return 0;
        return this.pinyin.compareToIgnoreCase(another.pinyin);
    }

    @Override
    public boolean equals(Object item) {
        // Items are equal when their user_id strings match, whatever their names. The argument
        // must be a FrienddataItem with a non-null user_id, or the cast or the call throws.
        FrienddataItem friend = (FrienddataItem)item;
        return friend.user_id.equals(this.user_id);
    }
}
