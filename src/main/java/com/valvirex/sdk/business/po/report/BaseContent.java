/*
 * Holds the device fields shared by every report type here: system type, resolution, model, maker,
 * OS API level and version, serial, app version and version code, IMEI and a timestamp. Subclasses
 * add their own fields and inherit these getters and setters. device_type starts as "android", and
 * timestamp is taken from System.currentTimeMillis() when the object is built. Every other field
 * is null or 0 until set.
 */
package com.valvirex.sdk.business.po.report;

/**
 * Report content base class.
 */
public abstract class BaseContent {
    /**
     * 设备系统类型: android 或 ios.
     */
    protected String device_type = "android";

    /**
     * Kept as a free-form string; nothing here checks its format.
     */
    protected String rl; // 分辨率

    /**
     * model : GT-I9500
     * mf : samsung
     * osapi : 17
     * osversion : 4.2
     * version : 1.0.4.1.15024
     */

    protected String model;
    protected String mf;
    protected int osapi;
    protected String osversion;
    protected String sn;
    protected String version;
    protected int client_version_code;
    protected String imei; // 国际移动设备识别码
    /**
     * timestamp : 1423532717584
     */

    protected long timestamp = System.currentTimeMillis();

    public int getClient_version_code() {
        return client_version_code;
    }

    public String getDevice_type() {
        return device_type;
    }

    public String getImei() {
        return imei;
    }

    public String getMf() {
        return mf;
    }

    public String getModel() {
        return model;
    }

    public int getOsapi() {
        return osapi;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getRl() {
        return rl;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Milliseconds since the epoch, fixed when the object was built unless setTimestamp has
     * replaced it.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setClient_version_code(int clientVersionCode) {
        this.client_version_code = clientVersionCode;
    }

    public void setDevice_type(String deviceType) {
        this.device_type = deviceType;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMf(String mf) {
        this.mf = mf;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsapi(int osapi) {
        this.osapi = osapi;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setRl(String rl) {
        this.rl = rl;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Overwrites the construction-time value with any long given, so the report carries whatever
     * moment the caller passes.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
