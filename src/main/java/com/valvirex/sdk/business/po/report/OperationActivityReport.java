/*
 * Carries one operation activity event: device id, message id, event type, user id and a business
 * type, plus the inherited BaseContent fields.
 */
package com.valvirex.sdk.business.po.report;

/**
 * activity click
 * <p/>
 */
public class OperationActivityReport extends BaseContent {
    /**
     * deviceid : 4710053
     * msgid : 49,46
     * type : click
     * userid : 0
     */

    private long deviceid;
    /**
     * Held as a string because the sample above, 49,46, lists more than one id separated by a
     * comma.
     */
    private String msgid;
    private String type;
    /**
     * The sample shows 0, which is also what this long reads until setUserid is called.
     */
    private long userid;
    private String biztype;

    public String getBiztype() {
        return biztype;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getType() {
        return type;
    }

    public long getUserid() {
        return userid;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
