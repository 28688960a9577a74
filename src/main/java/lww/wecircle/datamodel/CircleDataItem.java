/*
 * Describes one circle with its display and membership flags and moves it between Android
 * components as a Parcelable. Several constructors fill different subsets of fields, leaving the
 * rest at their field defaults. writeToParcel and the private Parcel constructor share one fixed
 * field order, and CREATOR is the entry point Android uses to rebuild items. Two items count as
 * equal when their circle_id strings are equal, and match tests an item against name and key
 * search patterns.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CircleDataItem implements Parcelable {
    public String circle_id;
    /**
     * Defaults to an empty string so match can run the key pattern against it even when no
     * constructor set a key.
     */
    public String circle_key = "";
    public String circle_name;
    public String circle_description;
    public int circle_permission;
    public String circle_pic;
    /**
     * 圈子成员个数
     */
    public int member_count;
    /**
     * 未读消息条数
     */
    public int unread_new_count;
    public int auth;
    public int is_rec;
    /**
     * 是否是常规圈子
     */
    public int circle_type;
    /**
     * 圈子和当前用户的角色
     */
    public int property = -1;
    /**
     * 是否在首页中显示
     */
    public int is_show_index = 1;
    /**
     * 是否在动态中显示
     */
    public int is_showdynm_index = 1;
    /**
     * 是否在简介中显示
     */
    public int is_show_intro = 1;
    /**
     * 是否可以加入圈中圈
     */
    public int is_circleincircle = 2;
    /**
     * 圈子是否属于子圈
     */
    public String root_circle_id = "0";
    /**
     * 收藏圈Id
     */
    public String circollection_id;
    /**
     * 圈子等级
     */
    public String circle_level;
    /**
     * 圈子最新动态
     */
    public String last_news;
    /**
     * 新增成员头像
     */
    private List<String> avatars = new ArrayList<String>();
    /**
     * 查看级别
     */
    private int see_system;
    /**
     * 是否参与圈
     */
    public int is_in_circle;
    /**
     * 圈子所在纬度
     */
    private double latitude;
    /**
     * 圈子所在经度
     */
    private double longitude;
    /**
     * 距离当前位置
     */
    public String distance;
    /**
     * Not written to the parcel, so an item rebuilt from one has this field null.
     */
    public String root_circle_name;
    /**
     * Set only by the nine-argument constructor and not parcelled either.
     */
    public String user_head;
    /**
     * 推荐理由
     * */
    public String reason;
    /**
     * 圈子等级
     * */
    public int level;

    /**
     * Leaves all fields at their declared defaults: property -1, the three show flags 1,
     * is_circleincircle 2, root_circle_id "0", circle_key empty and an empty avatars list.
     */
    public CircleDataItem() {

    }

    /**
     * Takes circle_permission as text and converts it with Integer.parseInt, so "3" becomes 3
     * while null or non-numeric text throws NumberFormatException. circle_key stays empty and
     * property stays -1.
     */
    public CircleDataItem(int circle_type, String circle_description, String circle_id, String circle_name, String circle_permission, String circle_pic, int member_count, int auth, int unread_new_count, int is_rec, int is_in_circle) {
        this.circle_type = circle_type;
        this.circle_description = circle_description;
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_permission = Integer.parseInt(circle_permission);
        this.circle_pic = circle_pic;
        this.member_count = member_count;
        this.unread_new_count = unread_new_count;
        this.is_rec = is_rec;
        this.auth = auth;
        this.is_in_circle = is_in_circle;
    }

    /**
     * The only constructor that sets user_head; circle_key stays empty and the counts not passed
     * stay 0.
     */
    public CircleDataItem(String circle_id, String circle_name, String circle_description, String circle_pic, int circle_permission, int member_count, String user_head, int is_in_circle, int auth) {
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_pic = circle_pic;
        this.circle_permission = circle_permission;
        this.member_count = member_count;
        this.user_head = user_head;
        this.is_in_circle = is_in_circle;
        this.auth = auth;
    }

    /**
     * Minimal form with id, name, picture and membership; circle_permission and member_count stay
     * 0.
     */
    public CircleDataItem(String circle_id, String circle_name, String circle_pic, int is_in_circle) {
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_pic = circle_pic;
        this.is_in_circle = is_in_circle;
    }

    /**
     * Includes circle_key, so items built here can be found by match through a key pattern of four
     * or more characters.
     */
    public CircleDataItem(String circle_id, String circle_key, String circle_name,
                          int circle_permission, String circle_pic, int member_count, int is_in_circle) {

        this.circle_id = circle_id;
        this.circle_key = circle_key;
        this.circle_name = circle_name;
        this.circle_permission = circle_permission;
        this.circle_pic = circle_pic;
        this.member_count = member_count;
        this.is_in_circle = is_in_circle;
    }

    /**
     * Fills every parcelled field except is_rec, avatars and see_system, which keep 0, an empty
     * list and 0.
     */
    public CircleDataItem(String circle_id, String circle_key, String circle_name,
                          String circle_description, int circle_permission, String circle_pic,
                          int auth,
                          int circle_type, int member_count, int unread_new_count, int property,
                          int is_show_index, int is_showdynm_index, int is_show_intro,
                          int is_circleincircle, int is_in_circle, String circollection_id,
                          String circle_level, String last_news) {
        this.circle_id = circle_id;
        this.circle_key = circle_key;
        this.circle_name = circle_name;
        this.circle_description = circle_description;
        this.circle_permission = circle_permission;
        this.circle_pic = circle_pic;
        this.auth = auth;

        this.circle_type = circle_type;
        this.member_count = member_count;
        this.unread_new_count = unread_new_count;
        this.property = property;
        this.is_show_index = is_show_index;
        this.is_showdynm_index = is_showdynm_index;
        this.is_show_intro = is_show_intro;
        this.is_circleincircle = is_circleincircle;
        this.is_in_circle = is_in_circle;
        this.circollection_id = circollection_id;
        this.circle_level = circle_level;
        this.last_news = last_news;
    }

    /**
     * Reads 22 values in exactly the order writeToParcel writes them, ending with the avatar list
     * and see_system; reordering either side would shift every later value into the wrong field.
     * readStringList fills the avatars list the field initializer already created, since
     * initializers run before this body. Fields outside that order, such as latitude, longitude,
     * distance, root_circle_id, reason and level, keep their declared defaults.
     */
    private CircleDataItem(final Parcel src) {
        circle_type = src.readInt();
        circle_description = src.readString();
        circle_id = src.readString();
        circle_key = src.readString();
        circle_name = src.readString();
        circle_permission = src.readInt();
        circle_pic = src.readString();
        member_count = src.readInt();
        unread_new_count = src.readInt();
        is_rec = src.readInt();
        auth = src.readInt();
        property = src.readInt();
        is_show_index = src.readInt();
        is_showdynm_index = src.readInt();
        is_show_intro = src.readInt();
        is_circleincircle = src.readInt();
        is_in_circle = src.readInt();
        circollection_id = src.readString();
        circle_level = src.readString();
        last_news = src.readString();
        src.readStringList(avatars);
        see_system = src.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is circle_id alone, so two items with different names but the same id are
        // equal, for example in list contains or remove calls.
        CircleDataItem t = (CircleDataItem) o;
        return t.circle_id.equals(circle_id);
    }

    public int getAuth() {
        return auth;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this item.
     */
    public List<String> getAvatars() {
        return avatars;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public int getCircle_permission() {
        return circle_permission;
    }

    public String getCircle_pic() {
        return circle_pic;
    }

    public int getIs_in_circle() {
        return is_in_circle;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getMember_count() {
        return member_count;
    }

    public int getSee_system() {
        return see_system;
    }

    /**
     * The name pattern is always searched in circle_name with find, so a partial match anywhere
     * counts. The key pattern is used only when its source text has four or more characters: with
     * key "12" only the name decides, with "1234" a find in circle_key also returns true. Both
     * patterns must be non-null, and the name search runs first.
     */
    public boolean match(Pattern name, Pattern key) {
        Matcher nameMatcher = name.matcher(this.circle_name);
        Matcher keyMatcher = null;
        if (key.pattern().length() >= 4) {
            keyMatcher = key.matcher(this.circle_key);
        }
        return nameMatcher.find() || (keyMatcher != null && keyMatcher.find());
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircle_permission(int circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setCircle_pic(String circle_pic) {
        this.circle_pic = circle_pic;
    }

    public void setIs_in_circle(int is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setSee_system(int see_system) {
        this.see_system = see_system;
    }

    /**
     * Write order is a contract with the Parcel constructor: add or move a field in both places
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(circle_type);
        dest.writeString(circle_description);
        dest.writeString(circle_id);
        dest.writeString(circle_key);
        dest.writeString(circle_name);
        dest.writeInt(circle_permission);
        dest.writeString(circle_pic);
        dest.writeInt(member_count);
        dest.writeInt(unread_new_count);
        dest.writeInt(is_rec);
        dest.writeInt(auth);
        dest.writeInt(property);
        dest.writeInt(is_show_index);
        dest.writeInt(is_showdynm_index);
        dest.writeInt(is_show_intro);
        dest.writeInt(is_circleincircle);
        dest.writeInt(is_in_circle);
        dest.writeString(circollection_id);
        dest.writeString(circle_level);
        dest.writeString(last_news);
        dest.writeStringList(avatars);
        dest.writeInt(see_system);
    }

    /**
     * Android calls createFromParcel to rebuild an item and newArray to size arrays of it.
     */
    public static final Parcelable.Creator<CircleDataItem> CREATOR = new Parcelable.Creator<CircleDataItem>() {
        @Override
        public CircleDataItem createFromParcel(Parcel source) {
            return new CircleDataItem(source);
        }

        @Override
        public CircleDataItem[] newArray(int size) {
            return new CircleDataItem[size];
        }
    };

}
