/*
 * Holds the data for one circle as public fields, each of which can be read and written directly
 * or through the getter and setter pairs. The ten-argument constructor fills the owner and
 * membership fields through those setters and leaves the rest at their Java defaults. match runs
 * two regex searches, one over the circle's name and one over its key. Instances are Serializable,
 * so the field set defines the stored form.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serializable with no declared serialVersionUID, so adding or removing fields can break reading
 * previously serialized instances.
 */
public class Circle implements Serializable {

    public String circle_id;
    /**
     * Read by match as key text. Because it stays null until set, a default-built Circle throws in
     * match.
     */
    public String circle_key;
    public String circle_name;
    public int member_num;
    public String user_id;
    public String nick_name;
    public String sex;
    public String avatar;
    /**
     * Held as text rather than a number, so any numeric comparison must parse it first.
     */
    public String distance;
    /**
     * Defaults to 1 when the no-argument constructor is used; the ten-argument constructor
     * overwrites it.
     */
    public int circle_permission = 1;
    public String pic;
    public String url;
    public String content;
    public int id;
    public int auth;
    public int is_in_circle;
    public String last_news;
    /**
     * There is no getter or setter for this field, nor for url, content, last_news or news_id;
     * they are reached only as public fields.
     */
    public long last_news_time;
    /**
     * 圈子描述
     */
    public String circle_description;
    /**
     * Kept apart from member_num, with its own accessors. The ten-argument constructor sets only
     * member_num, so this stays 0 unless set separately.
     */
    public int member_count;
    public String news_id;
    public int root_circle_id;
    public String circle_pic;


    /**
     * Leaves every String field null, so match on an instance built this way throws until
     * circle_name and circle_key are set.
     */
    public Circle() {
    }

    /**
     * Sets fields through the setters; fields not listed keep their Java defaults (0, null), apart
     * from circle_permission.
     */
    public Circle(String circle_id, String circle_key, String circle_name, int member_num, String user_id,
                  String nick_name, String sex, String avatar, String distance, int circle_permission) {
        super();
        // Each setter only assigns its field, so routing through them gives the same result as
        // direct assignment.
        setCircle_id(circle_id);
        setCircle_key(circle_key);
        setCircle_name(circle_name);
        setMember_num(member_num);
        setUser_id(user_id);
        setNick_name(nick_name);
        setSex(sex);
        setAvatar(avatar);
        setDistance(distance);
        // Replaces the default of 1 with whatever is passed, including 0 or a negative value.
        setCircle_permission(circle_permission);
    }

    public int getAuth() {
        return auth;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCircle_description() {
        return circle_description;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_key() {
        return circle_key;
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

    public String getDistance() {
        return distance;
    }

    public int getId() {
        return id;
    }

    public int getIs_in_circle() {
        return is_in_circle;
    }

    public int getMember_count() {
        return member_count;
    }

    public int getMember_num() {
        return member_num;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPic() {
        return pic;
    }

    public int getRoot_circle_id() {
        return root_circle_id;
    }

    public String getSex() {
        return sex;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Throws NullPointerException if circle_name or circle_key is null, since Matcher cannot take
     * null input. Unlike CircleDataItem.match, the key pattern is tried at any length.
     */
    public boolean match(Pattern name, Pattern key) {
        // Both matchers are created before either find() runs. A null circle_key therefore throws
        // even when the name alone would have matched.
        Matcher nameMatcher = name.matcher(this.circle_name);
        Matcher keyMatcher = key.matcher(this.circle_key);
        // find() matches anywhere in the text, so a pattern "ab" matches the name "cabin".
        return nameMatcher.find() || keyMatcher.find();
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_key(String circle_key) {
        this.circle_key = circle_key;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    /**
     * Stores any int without a range check.
     */
    public void setCircle_permission(int circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setCircle_pic(String circle_pic) {
        this.circle_pic = circle_pic;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIs_in_circle(int is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRoot_circle_id(int root_circle_id) {
        this.root_circle_id = root_circle_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Like every setter here, accepts null and any value without validation.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
