/*
 * Holds one user's profile as a mutable serializable bean: identity and display fields, school,
 * department, class, grade and major details, work details, three nested lists of circle, news and
 * shop items, and a tag string. Each field is set and read only through its own setter and getter,
 * with no constructor, validation or derived values, so a new instance starts with every field
 * null. Numeric values use boxed Integer rather than int, which lets an absent value stay null
 * instead of becoming 0.
 */
package lww.wecircle.net.data;

import java.io.Serializable;
import java.util.List;

import lww.wecircle.datamodel.CircleDataItem;
import lww.wecircle.datamodel.ShopData;
import lww.wecircle.datamodel.SimpleNewsItem;

public class FriendSimpleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String user_id;
    private String user_name;
    private String nick_name;
    private String avatar;
    /**
     * Boxed so null can mean unset; auto-unboxing it into an int, as in int s = getSex(), throws
     * NullPointerException while it is null. Comparing two Integer values with == compares
     * references, which only matches reliably for cached small values from -128 to 127, so use
     * equals.
     */
    private Integer sex;
    private String signa_ture;
    private String voice_intro;
    /**
     * is_friend and is_shield are Integer flags with no range enforced here, and the same null and
     * unboxing rules as sex apply to them.
     */
    private Integer is_friend;
    private Integer is_shield;
    /**
     * The school, class, grade, department and major ids are Integer, while business_id below is a
     * String, so code that treats these ids alike must convert between the two forms.
     */
    private Integer school_id;
    private String school_name;
    private String dept_name;
    private Integer class_id;
    private String class_name;
    private Integer grade_id;
    private String grade;
    private Integer dept_id;
    private Integer major_id;
    private String major_name;
    private String business_id;
    private String business_name;
    private String company;
    private String profession_position;
    private String position;
    private String job;

    /**
     * Java serialization of this object also writes every element of these lists, so it fails with
     * NotSerializableException if the list implementation or an element type is not Serializable.
     */
    private List<CircleDataItem> public_circles;
    /**
     * Nothing here limits this list's size; it holds however many items were set.
     */
    private List<SimpleNewsItem> four_news;
    /**
     * Tags are a single string, not a list, so any splitting into separate tags happens outside
     * this class.
     */
    private String user_tags;
    private List<ShopData> shops;

    public String getAvatar() {
        return avatar;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public Integer getClass_id() {
        return class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public String getCompany() {
        return company;
    }

    public Integer getDept_id() {
        return dept_id;
    }

    public String getDept_name() {
        return dept_name;
    }

    public List<SimpleNewsItem> getFour_news() {
        return four_news;
    }

    public String getGrade() {
        return grade;
    }

    public Integer getGrade_id() {
        return grade_id;
    }

    public Integer getIs_friend() {
        return is_friend;
    }

    public Integer getIs_shield() {
        return is_shield;
    }

    public String getJob() {
        return job;
    }

    public Integer getMajor_id() {
        return major_id;
    }

    public String getMajor_name() {
        return major_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getPosition() {
        return position;
    }

    public String getProfession_position() {
        return profession_position;
    }

    public List<CircleDataItem> getPublic_circles() {
        return public_circles;
    }

    public Integer getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public Integer getSex() {
        return sex;
    }

    public List<ShopData> getShops() {
        return shops;
    }

    public String getSigna_ture() {
        return signa_ture;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_tags() {
        return user_tags;
    }

    public String getVoice_intro() {
        return voice_intro;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setClass_id(Integer class_id) {
        this.class_id = class_id;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDept_id(Integer dept_id) {
        this.dept_id = dept_id;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public void setFour_news(List<SimpleNewsItem> four_news) {
        this.four_news = four_news;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setGrade_id(Integer grade_id) {
        this.grade_id = grade_id;
    }

    public void setIs_friend(Integer is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_shield(Integer is_shield) {
        this.is_shield = is_shield;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMajor_id(Integer major_id) {
        this.major_id = major_id;
    }

    public void setMajor_name(String major_name) {
        this.major_name = major_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProfession_position(String profession_position) {
        this.profession_position = profession_position;
    }

    /**
     * Stores the reference given, so later changes to that list appear through getPublic_circles.
     */
    public void setPublic_circles(List<CircleDataItem> public_circles) {
        this.public_circles = public_circles;
    }

    public void setSchool_id(Integer school_id) {
        this.school_id = school_id;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setShops(List<ShopData> shops) {
        this.shops = shops;
    }

    public void setSigna_ture(String signa_ture) {
        this.signa_ture = signa_ture;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_tags(String user_tags) {
        this.user_tags = user_tags;
    }

    public void setVoice_intro(String voice_intro) {
        this.voice_intro = voice_intro;
    }

    public class Placeholder {
    }

}
