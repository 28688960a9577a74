/*
 * Carries one verification code event: business type, the way the code was prompted, the action
 * and the phone number. Either build it empty and fill it through the setters, or pass all four
 * values to the second constructor; the empty one leaves all four null.
 */
package com.valvirex.sdk.business.po.report;

/**
 * verfication code
 * <p/>
 */
public class VerficationCodeReport extends BaseContent {

    private String biztype;         // regist（注册）
    private String promotedway;     // alert（弹窗）｜befriend（好友验证）｜login（登录）
    private String action;          // show（显示）
    private String phonenumber;

    public VerficationCodeReport() {

    }

    /**
     * Arguments are stored in the order given: biztype, promotedway, action, phonenumber. All four
     * are strings, so a swapped pair still compiles and lands in the wrong field.
     */
    public VerficationCodeReport(String biztype, String promotedway, String action, String phonenumber) {
        this.biztype = biztype;
        this.promotedway = promotedway;
        this.action = action;
        this.phonenumber = phonenumber;
    }

    public String getAction() {
        return action;
    }

    public String getBiztype() {
        return biztype;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getPromotedway() {
        return promotedway;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setPromotedway(String promotedway) {
        this.promotedway = promotedway;
    }

}
