/*
 * Carries an app status report made of a device id, a user id and a status string, on top of the
 * device and timestamp fields inherited from BaseContent. Values are filled through the setters;
 * both longs read 0 and status reads null until set.
 */
package com.valvirex.sdk.business.po.report;

/**
 * app status report
 */
public class AppStatusReport extends BaseContent {

    /**
     * deviceid : 5048027.
     * status : success.
     * userid : 5792.
     */
    private long deviceid;
    /**
     * app 状态, eg: 已安装,已卸载
     */
    private String status;
    /**
     * userid : 5792
     */
    private long userid;

    public long getDeviceid() {
        return deviceid;
    }

    public String getStatus() {
        return status;
    }

    public long getUserid() {
        return userid;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

}
