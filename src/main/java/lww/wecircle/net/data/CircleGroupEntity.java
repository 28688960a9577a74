/*
 * Holds one circle's attributes as sixteen string fields, each with a getter and setter; counts,
 * levels and the is_ fields are strings too, so any parsing into numbers or booleans is left to
 * the caller. With no constructor declared, a new instance has every field null until its setter
 * runs, and each getter returns whatever was last stored, including null.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

public class CircleGroupEntity implements Serializable {
    /**
     * Explicit so that the serialized form stays readable after compatible changes to this class.
     */
    private static final long serialVersionUID = 1L;

    private String auth;
    private String circle_name;
    /**
     * The id is a string here, unlike the int circle_id of AddNewCircleArgs, so moving a value
     * between the two needs an explicit parse or format; Integer.parseInt throws
     * NumberFormatException on null or non-numeric text.
     */
    private String circle_id;
    private String pic;
    private String circle_type;
    private String is_show_intro;
    private String is_showdynm_index;
    /**
     * Stored as text, so a caller that needs a number must parse it and handle
     * NumberFormatException when the value is null or not numeric.
     */
    private String unread_new_count;
    private String circle_description;
    private String circle_level;
    /**
     * Like unread_new_count, this is kept as text and is never checked against anything, since
     * this class holds no member list to compare it with.
     */
    private String member_count;
    private String is_show_index;
    private String property;
    /**
     * Calling equals on an is_ field that is still null throws NullPointerException, so compare
     * with the literal on the left.
     */
    private String is_circleincircle;
    private String is_in_circle;
    private String circle_permission;

    public String getAuth() {
        return auth;
    }

    public String getCircle_description() {
        return circle_description;
    }

    public String getCircle_id() {
        return circle_id;
    }

    public String getCircle_level() {
        return circle_level;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getCircle_permission() {
        return circle_permission;
    }

    public String getCircle_type() {
        return circle_type;
    }

    public String getIs_circleincircle() {
        return is_circleincircle;
    }

    public String getIs_in_circle() {
        return is_in_circle;
    }

    public String getIs_show_index() {
        return is_show_index;
    }

    public String getIs_show_intro() {
        return is_show_intro;
    }

    public String getIs_showdynm_index() {
        return is_showdynm_index;
    }

    public String getMember_count() {
        return member_count;
    }

    public String getPic() {
        return pic;
    }

    public String getProperty() {
        return property;
    }

    public String getUnread_new_count() {
        return unread_new_count;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setCircle_id(String circle_id) {
        this.circle_id = circle_id;
    }

    public void setCircle_level(String circle_level) {
        this.circle_level = circle_level;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircle_permission(String circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setCircle_type(String circle_type) {
        this.circle_type = circle_type;
    }

    public void setIs_circleincircle(String is_circleincircle) {
        this.is_circleincircle = is_circleincircle;
    }

    public void setIs_in_circle(String is_in_circle) {
        this.is_in_circle = is_in_circle;
    }

    public void setIs_show_index(String is_show_index) {
        this.is_show_index = is_show_index;
    }

    public void setIs_show_intro(String is_show_intro) {
        this.is_show_intro = is_show_intro;
    }

    public void setIs_showdynm_index(String is_showdynm_index) {
        this.is_showdynm_index = is_showdynm_index;
    }

    public void setMember_count(String member_count) {
        this.member_count = member_count;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setUnread_new_count(String unread_new_count) {
        this.unread_new_count = unread_new_count;
    }
}
