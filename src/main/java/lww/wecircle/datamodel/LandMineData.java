/*
 * Map post record that extends BaseLandMine with author, content, picture, circle, count and
 * web-link fields and makes the whole object Parcelable. The long constructor passes the location
 * data to the base and sets the rest; writeToParcel writes the base data first through super, then
 * these fields. The private Parcel constructor reads everything back, putting base values straight
 * into inherited fields, and CREATOR calls it. The write and read orders must match field for
 * field, since Parcel values carry no names.
 */
package lww.wecircle.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 地雷
 */
public class LandMineData extends BaseLandMine {
    private String avatar;//用户头像
    private String nick_name;//用户昵称
    private String is_anonymous;//是否匿名
    private String anonymous_name;//匿名名字
    private String content;//内容

    /**
     * Public and not passed to the constructor; it is written to the Parcel.
     */
    public int is_retransmission;// 是否转发

    private int new_pic;
    private ArrayList<NewsPicData> pic;//图片
    private String circle_id;// 圈子id
    private String circle_name;// 圈子名字
    /**
     * "1" survives only with the no-argument constructor; the long constructor overwrites it with
     * whatever is passed, null included.
     */
    private String circle_permission = "1"; //圈子权限
    /**
     * The long constructor does not set it, so it stays 2 unless the setter or a Parcel read
     * changes it.
     */
    public int circle_group_verify = 2;

    private int comment_count; // 评论数量
    private String news_id;// 说说id
    private String sex;//性别
    private int zan_num; //赞的个数
    private int is_in_circle;

    /**
     * Stored as an int; its getter is isHas_zan, which returns that int rather than a boolean.
     */
    private int has_zan;
    private int type;

    /**
     * The web fields and root_id are not constructor arguments; they are filled by direct
     * assignment or setRoot_id and travel in the Parcel after type.
     */
    public String web_title;// 网页标题
    public String web_pic;// 网页图片
    public String web_url;// 网页地址
    public String root_id;

    /**
     * newsId is stored into news_id. is_retransmission, the web fields, root_id and
     * circle_group_verify keep their defaults. The setters used for the first fields only assign,
     * so they act the same as direct assignment.
     */
    public LandMineData(String map_id, double latitude, double longitude,
                        String localtion, int auth_range, String user_id, long addtime,
                        String avatar, String nick_name, String is_anonymous,
                        String anonymous_name, String content, int new_pic,
                        ArrayList<NewsPicData> pic, String circle_id,
                        String circle_name, String circle_permission,
                        int comment_count, String newsId, String sex,
                        int zan_num, int is_in_circle, int has_zan, int type) {
        super(map_id, latitude, longitude, localtion, auth_range, user_id,
                addtime);
        setAvatar(avatar);
        setNick_name(nick_name);
        setIs_anonymous(is_anonymous);
        setAnonymous_name(anonymous_name);
        setContent(content);
        setNew_pic(new_pic);
        setPic(pic);
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_permission = circle_permission;
        this.comment_count = comment_count;
        this.news_id = newsId;
        this.sex = sex;
        this.zan_num = zan_num;
        this.is_in_circle = is_in_circle;
        this.has_zan = has_zan;
        this.type = type;
    }

    /**
     * Leaves every field at its default, including circle_permission "1" and circle_group_verify
     * 2, for filling through setters.
     */
    public LandMineData() {
    }

    public String getAnonymous_name() {
        return anonymous_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getCircle_group_verify() {
        return circle_group_verify;
    }

    public String getCircle_id() {
        return this.circle_id;
    }

    public String getCircle_name() {
        return this.circle_name;
    }

    public String getCircle_permission() {
        return this.circle_permission;
    }

    public int getComment_count() {
        return this.comment_count;
    }

    public String getContent() {
        return this.content;
    }

    public String getIs_anonymous() {
        return this.is_anonymous;
    }

    public int getIs_in_circle() {
        return this.is_in_circle;
    }

    public int getNew_pic() {
        return this.new_pic;
    }

    public String getNews_id() {
        return this.news_id;
    }

    public String getNick_name() {
        return this.nick_name;
    }

    public ArrayList<NewsPicData> getPic() {
        return this.pic;
    }

    public String getRoot_id() {
        return root_id;
    }

    public String getSex() {
        return this.sex;
    }

    public int getType() {
        return this.type;
    }

    public int getZan_num() {
        return this.zan_num;
    }

    public int isHas_zan() {
        return this.has_zan;
    }

    public void setAnonymous_name(String anonymous_name) {
        this.anonymous_name = anonymous_name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircle_group_verify(int circle_group_verify) {
        this.circle_group_verify = circle_group_verify;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircle_permission(String circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHas_zan(int has_zan) {
        this.has_zan = has_zan;
    }

    public void setIs_anonymous(String is_anonymous) {
        this.is_anonymous = is_anonymous;
    }

    public void setIs_in_circle(int is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public void setNew_pic(int new_pic) {
        this.new_pic = new_pic;
    }

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPic(ArrayList<NewsPicData> pic) {
        this.pic = pic;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The base data must be written first, because the Parcel constructor reads the base
        // fields before avatar.
        super.writeToParcel(dest, i);
        // anonymous_name and is_retransmission are written right after is_anonymous.
        dest.writeString(avatar);
        dest.writeString(nick_name);
        dest.writeString(is_anonymous);
        dest.writeString(anonymous_name);
        dest.writeInt(is_retransmission);
        dest.writeString(content);
        dest.writeInt(new_pic);
        // A null pic is written as an empty array, so it comes back as an empty list: pic null
        // gives a zero-length array, and the reader builds an empty ArrayList, never null.
        dest.writeParcelableArray(pic == null ? new NewsPicData[0]
                : pic.toArray(new NewsPicData[pic.size()]), i);
        dest.writeString(circle_id);
        dest.writeString(circle_name);
        dest.writeString(circle_permission);
        dest.writeInt(comment_count);
        dest.writeString(news_id);
        dest.writeString(sex);
        dest.writeInt(zan_num);
        dest.writeInt(is_in_circle);
        dest.writeInt(has_zan);
        dest.writeInt(type);
        // The web fields, circle_group_verify and root_id come last, after type; the Parcel
        // constructor reads them in this same order.
        dest.writeString(web_title);
        dest.writeString(web_pic);
        dest.writeString(web_url);
        dest.writeInt(circle_group_verify);
        dest.writeString(root_id);
    }

    /**
     * Relies on the implicit no-argument super constructor and assigns the seven base values
     * directly in the order id, latitude, longitude, localtion, distance, user_id, add_time, which
     * must be the order super.writeToParcel writes them.
     */
    private LandMineData(Parcel in) {
        id = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        localtion = in.readString();
        distance = in.readInt();
        user_id = in.readString();
        add_time = in.readLong();
        avatar = in.readString();
        nick_name = in.readString();
        is_anonymous = in.readString();
        anonymous_name = in.readString();
        is_retransmission = in.readInt();
        content = in.readString();
        new_pic = in.readInt();
        // Makes pic an empty list before the array entries are appended, so it ends up holding
        // exactly the pictures that were written.
        if (pic != null) pic.clear();
        else pic = new ArrayList<NewsPicData>();
        // NewsPicData's class loader is passed so the array entries can be created; each entry is
        // then cast back to NewsPicData.
        for (Parcelable p : in.readParcelableArray(NewsPicData.class
                .getClassLoader())) pic.add((NewsPicData) p);
        circle_id = in.readString();
        circle_name = in.readString();
        circle_permission = in.readString();
        comment_count = in.readInt();
        news_id = in.readString();
        sex = in.readString();
        zan_num = in.readInt();
        is_in_circle = in.readInt();
        has_zan = in.readInt();
        type = in.readInt();
        web_title = in.readString();
        web_pic = in.readString();
        web_url = in.readString();
        circle_group_verify = in.readInt();
        root_id = in.readString();
    }

    /**
     * Typed to BaseLandMine, so createFromParcel returns a LandMineData as its base type and
     * newArray gives BaseLandMine arrays; code that needs the subclass accessors must cast the
     * result.
     */
    public static final Parcelable.Creator<BaseLandMine> CREATOR = new Parcelable.Creator<BaseLandMine>() {
        @Override
        public BaseLandMine createFromParcel(Parcel in) {
            return new LandMineData(in);
        }

        @Override
        public BaseLandMine[] newArray(int size) {
            return new BaseLandMine[size];
        }
    };

}
