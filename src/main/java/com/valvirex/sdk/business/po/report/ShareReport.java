/*
 * Carries one share event: a nested Detail with the share type and URL, plus a device id and the
 * user id, here named uid. The fields detail, share_type and share_url carry the same names as the
 * keys in the sample above.
 */
package com.valvirex.sdk.business.po.report;

/**
 * share report.
 */
public class ShareReport extends BaseContent {
    /**
     * deviceid : 2006709.
     * detail : {"share_type":"WEIYVQUAN","share_url":"testkeyevent53"}
     * uid : 157.
     */
    private Detail detail;
    private long deviceid;
    /**
     * Named uid here, while the other reports name this field userid.
     */
    private long uid;

    public Detail getDetail() {
        return detail;
    }

    public long getDeviceid() {
        return deviceid;
    }

    public long getUid() {
        return uid;
    }

    public void setDetail(Detail detail) {
        this.detail = detail;
    }

    public void setDeviceid(long deviceid) {
        this.deviceid = deviceid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Static nested, so it can be built without a ShareReport instance. Its two strings stay null
     * until set, and the outer detail field is null until setDetail is called.
     */
    public static class Detail {
        /**
         * share_type : WEIYVQUAN
         * share_url : http://share.example/wap/share.html?q=testkeyevent53&r=xj
         */
        private String share_type;
        private String share_url;

        public String getShare_type() {
            return share_type;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_type(String share_type) {
            this.share_type = share_type;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
