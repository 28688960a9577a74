/*
 * Holds one friend's profile as seven String fields and three boxed Integer fields, each set and
 * read through plain accessors that store and return the value without checks or conversion.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

/**
 * A friend entry. sex, is_important and is_shield are boxed Integers and can be null, so unboxing
 * them directly into int can throw.
 */
public class Friend implements Serializable {

    /**
     * A fixed serialVersionUID lets serialized copies still deserialize after compatible changes,
     * instead of the JVM deriving an id from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String nick_name;
    private String avatar;
    private String signa_ture;
    private String company;
    private String job;
    /**
     * mobile and the other Strings are stored as given, with no format check, and stay null until
     * set.
     */
    private String mobile;
    /**
     * Compare these with equals or intValue after a null check. Comparing boxed Integers with ==
     * checks identity, not value.
     */
    private Integer sex;
    private Integer is_important;
    /**
     * Nothing here restricts is_important or is_shield to particular values.
     */
    private Integer is_shield;

    public String getAvatar() {
        return avatar;
    }

    public String getCompany() {
        return company;
    }

    public Integer getIs_important() {
        return is_important;
    }

    public Integer getIs_shield() {
        return is_shield;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNick_name() {
        return nick_name;
    }

    public Integer getSex() {
        return sex;
    }

    public String getSigna_ture() {
        return signa_ture;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * Passing null is accepted and clears the flag back to its unset state.
     */
    public void setIs_important(Integer is_important) {
        this.is_important = is_important;
    }

    public void setIs_shield(Integer is_shield) {
        this.is_shield = is_shield;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setSigna_ture(String signa_ture) {
        this.signa_ture = signa_ture;
    }

    /**
     * user_id is text, so callers needing a numeric id must parse it.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
