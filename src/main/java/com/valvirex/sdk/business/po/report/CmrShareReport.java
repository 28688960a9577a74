/*
 * Carries a cloud meeting room share result: room id, status, device id and user id. The class has
 * no setters, so only the constructor fixes these four fields, while the inherited BaseContent
 * fields can still be set afterwards.
 */
package com.valvirex.sdk.business.po.report;

/**
 * cloud meeting room share report.
 */
public class CmrShareReport extends BaseContent {
    private String cmrId; // 50
    private String status; // success
    private long deviceid; // 5048027
    private long userid; // 5792

    public CmrShareReport(String cmrId, String status, long deviceid, long userid) {
        this.cmrId = cmrId;
        this.status = status;
        this.deviceid = deviceid;
        this.userid = userid;
    }

    public String getCmrId() {
        return cmrId;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public String getStatus() {
        return status;
    }

    public long getUserid() {
        return userid;
    }
}
