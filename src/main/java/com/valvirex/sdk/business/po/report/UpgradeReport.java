/*
 * Carries one upgrade event: device id, a type and user id, plus the inherited BaseContent fields.
 */
package com.valvirex.sdk.business.po.report;

/**
 * upgrade report.
 */
public class UpgradeReport extends BaseContent {
    /**
     * deviceid : 5792
     * type : 1
     * userid : 59098
     */

    private long deviceid;
    /**
     * The sample value is 1, but it is stored as a string, not an int.
     */
    private String type;
    private long userid;

    public long getDeviceid() {
        return deviceid;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }
}
