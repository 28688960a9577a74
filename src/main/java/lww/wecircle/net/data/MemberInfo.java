/*
 * Holds one circle member's profile entirely as strings, including numeric-looking values such as
 * age, level, rank and the two friend counts, and dates such as birth and add_time. Each field has
 * only a plain getter and setter, so no parsing, range check or date handling happens here, and a
 * new instance has every field null.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure; adding or
 * removing a field or method changes it, and objects serialized before the change then fail to
 * deserialize with InvalidClassException.
 */
public class MemberInfo implements Serializable {
    private String user_id;
    private String nick_name;
    private String avatar;
    private String sex;
    private String signature;
    private String level;
    private String job;
    private String company;
    /**
     * The friend and not-friend counts are separate strings, and no total is kept here; summing
     * them needs a parse of each, which fails on null or non-numeric text.
     */
    private String member_friend_count;
    private String member_not_friend_count;
    /**
     * age and birth are stored separately, with nothing keeping them consistent, so a caller can
     * set an age that does not match the birth text.
     */
    private String age;
    private String birth;
    private String add_time;
    private String is_shield;
    private String is_friend;
    private String identity;
    private String rank;
    private String constellation;

    public String getAdd_time() {
        return add_time;
    }

    public String getAge() {
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirth() {
        return birth;
    }

    public String getCompany() {
        return company;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIdentity() {
        return identity;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public String getIs_shield() {
        return is_shield;
    }

    public String getJob() {
        return job;
    }

    public String getLevel() {
        return level;
    }

    public String getMember_friend_count() {
        return member_friend_count;
    }

    public String getMember_not_friend_count() {
        return member_not_friend_count;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getRank() {
        return rank;
    }

    public String getSex() {
        return sex;
    }

    public String getSignature() {
        return signature;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public void setIs_shield(String is_shield) {
        this.is_shield = is_shield;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMember_friend_count(String member_friend_count) {
        this.member_friend_count = member_friend_count;
    }

    public void setMember_not_friend_count(String member_not_friend_count) {
        this.member_not_friend_count = member_not_friend_count;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
