/*
 * Holds a summary of one circle: id and name, a circle count, unread and member counts, auth,
 * role, display flag, picture fields, latest news text and a stored position index. It is
 * Serializable so it can be passed or stored as a whole. Fields are private and reached through
 * plain getters and setters, and equality depends only on circle_id.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleGroup implements Serializable {
    /**
     * Public limit of five background pictures for callers; setBg_pic and getBg_pic do not apply
     * it.
     */
    public static final int MAX_BG_PIC_NUM = 5;
    private int circle_count;
    private String circle_id;
    private String circle_name;
    private int unread_new_count, auth;
    /**
     * Starts as an empty list, so getBg_pic returns null only after setBg_pic is given null.
     */
    private List<String> bg_pic = new ArrayList<String>();
    // 分类类型
    private int isIndep = 2;
    // 当前用户在圈子中的角色
    private int property = -1;
    // 是否在首页中显示
    private int is_show_index = 1;
    /**
     * Holds a position set by callers through setGroupPosition; this class does not compute it.
     */
    private int groupPosition;
    private int member_count;
    private int circle_permission;
    private String circle_pic;
    private String last_news;

    /**
     * Keeps the defaults isIndep 2, property -1 and is_show_index 1, with other counts at 0 and
     * strings null.
     */
    public CircleGroup() {
    }

    /**
     * Sets only id, name and the two counts; role, flags and picture list keep their defaults.
     */
    public CircleGroup(String circle_id, String circle_name, int circle_count,
                       int unread_new_count) {
        this.circle_id = circle_id;
        this.circle_name = circle_name;
        this.circle_count = circle_count;
        this.unread_new_count = unread_new_count;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal when their circle_id strings are equal, whatever their counts or
        // names.
        CircleGroup t = (CircleGroup) o;
        return t.circle_id.equals(this.circle_id);
    }

    public int getAuth() {
        return auth;
    }

    /**
     * Returns the stored list itself, so additions by a caller change this group.
     */
    public List<String> getBg_pic() {
        return bg_pic;
    }

    public int getCircle_count() {
        return circle_count;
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

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getIsIndep() {
        return isIndep;
    }

    public int getIs_show_index() {
        return is_show_index;
    }

    public String getLast_news() {
        return last_news;
    }

    public int getMember_count() {
        return member_count;
    }

    public int getProperty() {
        return property;
    }

    public int getUnread_new_count() {
        return unread_new_count;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setBg_pic(List<String> bg_pic) {
        this.bg_pic = bg_pic;
    }

    public void setCircle_count(int circle_count) {
        this.circle_count = circle_count;
    }

    /**
     * @param circle_id 圈子id
     */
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

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public void setIsIndep(int isIndep) {
        this.isIndep = isIndep;
    }

    public void setIs_show_index(int is_show_index) {
        this.is_show_index = is_show_index;
    }

    public void setLast_news(String last_news) {
        this.last_news = last_news;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setProperty(int property) {
        this.property = property;
    }

    public void setUnread_new_count(int unread_new_count) {
        this.unread_new_count = unread_new_count;
    }
}
