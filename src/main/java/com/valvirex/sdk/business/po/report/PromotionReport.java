/*
 * Carries one promotion event with the same device id, message id, type and user id fields as
 * OperationActivityReport, but without a business type.
 */
package com.valvirex.sdk.business.po.report;

/**
 * promotion report.
 */
public class PromotionReport extends BaseContent {
    /**
     * deviceid : 4710053
     * msgid : 49,46
     * type : click
     * userid : 0
     */

    private long deviceid;
    /**
     * A string rather than a number, since the sample value 49,46 holds two comma-separated ids.
     */
    private String msgid;
    private String type;
    private long userid;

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
