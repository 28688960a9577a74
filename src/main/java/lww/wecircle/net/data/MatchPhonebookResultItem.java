/*
 * Holds one matched contact as nine fields: user id, nick name, signature, company, avatar, job
 * and mobile as strings, and status and sex as boxed Integer values. Each field has a plain getter
 * and setter with no validation.
 */
package lww.wecircle.net.data;

import java.io.Serializable;

public class MatchPhonebookResultItem implements Serializable {
    /**
     * 存储手机通讯录比对通用信息
     */
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String nick_name;
    private String signa_ture;
    private String company;
    private String avatar;
    private String job;
    /**
     * The mobile number is stored as raw text, so formatting differences such as spaces or a
     * leading country code are kept as given and are not normalized here.
     */
    private String mobile;
    /**
     * Boxed so that a missing value can stay null; unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer status;
    private Integer sex;

    public String getAvatar() {
        return avatar;
    }

    public String getCompany() {
        return company;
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

    public Integer getStatus() {
        return status;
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

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

}
