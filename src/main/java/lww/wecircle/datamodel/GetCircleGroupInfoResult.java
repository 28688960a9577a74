/*
 * Carries the details of one circle group as private fields with a getter and setter each, and has
 * no logic of its own. The lists are stored and returned by reference, so changes to a list passed
 * to a setter or taken from a getter show in this object.
 */
package lww.wecircle.datamodel;

import java.io.Serializable;
import java.util.List;

public class GetCircleGroupInfoResult implements Serializable{

    /**
     * Fixed at 1L. Changing it makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String anhao;
    /**
     * auth and circle_permission are Strings here, while FindCircleData keeps fields of the same
     * names as int, so callers moving values between them must convert.
     */
    private String auth;
    private String authname;
    /**
     * avatars and rules stay null until set; nothing here supplies an empty list.
     */
    private List<String> avatars;
    /**
     * The can_ flags are ints that read 0 until set, and no range is enforced on them.
     */
    private int can_dissolve;
    private int can_modify;
    private int can_quit;
    private int can_see_anhao;
    private int can_share;
    private int can_transfer;
    private String circle_description;
    private String circle_key;
    private String circle_name;
    private String circle_permission;
    private String circle_pic;
    private String circle_remind;
    /**
     * member_count is stored as given and is not checked against avatars or rank_users.
     */
    private int member_count;
    private List<String> rules;
    private String tag_business;
    private String tag_business_name;
    private String tag_interest;
    private String tag_interest_name;
    private String water_mark;
    private String root_id;
    private String toutian;

    /**
     * 圈子排名信息对象
     */
    private List<String> rank_users;

    /**
     * 是否显示成员总数
     */
    private int show_membercount = 1;


    public String getAnhao() {
        return anhao;
    }

    public String getAuth() {
        return auth;
    }

    public String getAuthname() {
        return authname;
    }

    public List<String> getAvatars() {
        return avatars;
    }

    public int getCan_dissolve() {
        return can_dissolve;
    }

    public int getCan_modify() {
        return can_modify;
    }

    public int getCan_quit() {
        return can_quit;
    }

    public int getCan_see_anhao() {
        return can_see_anhao;
    }

    public int getCan_share() {
        return can_share;
    }

    public int getCan_transfer() {
        return can_transfer;
    }

    public String getCircle_description() {
        return circle_description;
    }

    public String getCircle_key() {
        return circle_key;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public String getCircle_permission() {
        return circle_permission;
    }

    public String getCircle_pic() {
        return circle_pic;
    }

    public String getCircle_remind() {
        return circle_remind;
    }

    public int getMember_count() {
        return member_count;
    }

    public List<String> getRank_users() {
        return rank_users;
    }

    public String getRoot_id() {
        return root_id;
    }

    public List<String> getRules() {
        return rules;
    }

    /**
     * Returns 1 unless another value has been stored, because the field starts at 1, unlike the
     * can_ flags, which start at 0.
     */
    public int getShow_membercount() {
        return show_membercount;
    }

    public String getTag_business() {
        return tag_business;
    }

    public String getTag_business_name() {
        return tag_business_name;
    }

    public String getTag_interest() {
        return tag_interest;
    }

    public String getTag_interest_name() {
        return tag_interest_name;
    }

    public String getToutian() {
        return toutian;
    }

    public String getWater_mark() {
        return water_mark;
    }

    public void setAnhao(String anhao) {
        this.anhao = anhao;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setAuthname(String authname) {
        this.authname = authname;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public void setCan_dissolve(int can_dissolve) {
        this.can_dissolve = can_dissolve;
    }

    public void setCan_modify(int can_modify) {
        this.can_modify = can_modify;
    }

    public void setCan_quit(int can_quit) {
        this.can_quit = can_quit;
    }

    public void setCan_see_anhao(int can_see_anhao) {
        this.can_see_anhao = can_see_anhao;
    }

    public void setCan_share(int can_share) {
        this.can_share = can_share;
    }

    public void setCan_transfer(int can_transfer) {
        this.can_transfer = can_transfer;
    }

    public void setCircle_description(String circle_description) {
        this.circle_description = circle_description;
    }

    public void setCircle_key(String circle_key) {
        this.circle_key = circle_key;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public void setCircle_permission(String circle_permission) {
        this.circle_permission = circle_permission;
    }

    public void setCircle_pic(String circle_pic) {
        this.circle_pic = circle_pic;
    }

    public void setCircle_remind(String circle_remind) {
        this.circle_remind = circle_remind;
    }

    public void setMember_count(int member_count) {
        this.member_count = member_count;
    }

    public void setRank_users(List<String> rank_users) {
        this.rank_users = rank_users;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public void setShow_membercount(int show_membercount) {
        this.show_membercount = show_membercount;
    }

    public void setTag_business(String tag_business) {
        this.tag_business = tag_business;
    }

    public void setTag_business_name(String tag_business_name) {
        this.tag_business_name = tag_business_name;
    }

    public void setTag_interest(String tag_interest) {
        this.tag_interest = tag_interest;
    }

    public void setTag_interest_name(String tag_interest_name) {
        this.tag_interest_name = tag_interest_name;
    }

    public void setToutian(String toutian) {
        this.toutian = toutian;
    }

    public void setWater_mark(String water_mark) {
        this.water_mark = water_mark;
    }
}
