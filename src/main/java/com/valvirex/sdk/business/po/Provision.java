/*
 * Holds the settings for one call endpoint as plain mutable fields with defaults: call rate 512,
 * call mode "AUDIO_VIDEO", 15 frames per second each way, 320_180 sent and 640_360 received,
 * bandwidth adjustment and ICE on, device type SOFT, and ICE values of 500 ms initial timeout, 5
 * sends and an interval factor of 16. Callers set what they need through the setters and read
 * values back through the getters. No setter checks its argument, so each value is stored as
 * given. The two link limits start at MAX_KEY_DBA_UP_AND_DOWN, and uri, displayName and the
 * software version stay null until set.
 */
package com.valvirex.sdk.business.po;

import com.valvirex.shared.DeviceType;

/**
 * The bandwidth bounds work out to MIN_KEY_DBA_UP_AND_DOWN = 1024 * 500 = 512000 and
 * MAX_KEY_DBA_UP_AND_DOWN = 1024 * 10000 = 10240000; both are long constants shared by all
 * instances.
 */
public class Provision {

    /**
     * 媒体方的上下行的最小带宽限制
     */
    public static final long MIN_KEY_DBA_UP_AND_DOWN = 1024 * 500;

    /**
     * 媒体方的上下行的最大带宽限制
     */
    public static final long MAX_KEY_DBA_UP_AND_DOWN = 1024 * 10000;

    /**
     * 呼叫码率
     */
    private int callRate = 512;

    /**
     * 呼叫方式
     */
    private String callMode = "AUDIO_VIDEO";
    /**
     * 发送的最大帧率
     */
    private int maxFrameRateTx = 15;

    /**
     * 接收的最大帧率
     */
    private int maxFrameRateRx = 15;

    /**
     * 发送的最大分辨率
     */
    private String maxResolutionTx = "320_180";

    /**
     * 接收的最大分辨率
     */
    private String maxResolutionRx = "640_360";

    /**
     * 是否支持带宽动态调整
     */
    private boolean enableDba = true;

    /**
     * 设备类型
     */
    private DeviceType deviceType = DeviceType.SOFT;

    /**
     * 终端设备ID
     */
    private long deviceId = 0;

    /**
     * 是否支持ICE
     */
    private boolean enableIce = true;

    /**
     * STUN服务地址
     */
    private String stunServer = "";

    /**
     * ICE 初始超时间隔(毫秒)
     */
    private int iceRto = 500;

    /**
     * ICE 最多发送包
     */
    private int iceRc = 5;

    /**
     * ICE 发送包次数之间的间隔因数值
     */
    private int iceRm = 16;

    /**
     * 媒体方接收的最大带宽
     */
    private long KEY_DBA_DOWN_LINK_LIMIT = MAX_KEY_DBA_UP_AND_DOWN;

    /**
     * 媒体方发送的最大带宽
     */
    private long KEY_DBA_UP_LINK_LIMIT = MAX_KEY_DBA_UP_AND_DOWN;

    /**
     * sip账号
     */
    private String uri;

    /**
     * 显示名称
     */
    private String displayName;

    /**
     * software version
     */
    private String swVersion;

    /**
     * 位置信息
     */
    private String location = "";

    public String getCallMode() {
        return callMode;
    }

    /**
     * Defaults to 512 until setCallRate is called.
     */
    public int getCallRate() {
        return callRate;
    }

    /**
     * Defaults to 0 until setDeviceId is called.
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Defaults to DeviceType.SOFT.
     */
    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getIceRc() {
        return iceRc;
    }

    public int getIceRm() {
        return iceRm;
    }

    public int getIceRto() {
        return iceRto;
    }

    /**
     * Reads the receive-side limit, which is 10240000 (MAX_KEY_DBA_UP_AND_DOWN) until
     * setKEY_DBA_DOWN_LINK_LIMIT stores another value.
     */
    public long getKEY_DBA_DOWN_LINK_LIMIT() {
        return KEY_DBA_DOWN_LINK_LIMIT;
    }

    public long getKEY_DBA_UP_LINK_LIMIT() {
        return KEY_DBA_UP_LINK_LIMIT;
    }

    public String getLocation() {
        return location;
    }

    public int getMaxFrameRateRx() {
        return maxFrameRateRx;
    }

    public int getMaxFrameRateTx() {
        return maxFrameRateTx;
    }

    /**
     * Returns the transmit resolution, so it always agrees with getMaxResolutionTx; no separate
     * field backs it.
     */
    public String getMaxResolution() {
        return maxResolutionTx;
    }

    public String getMaxResolutionRx() {
        return maxResolutionRx;
    }

    public String getMaxResolutionTx() {
        return maxResolutionTx;
    }

    /**
     * Reads swVersion, which has no default and is null until setSoftwareVersion stores a value.
     */
    public String getSoftwareVersion() {
        return swVersion;
    }

    public String getStunServer() {
        return stunServer;
    }

    public String getUri() {
        return uri;
    }

    public boolean isEnableDba() {
        return enableDba;
    }

    public boolean isEnableIce() {
        return enableIce;
    }

    public void setCallMode(String callMode) {
        this.callMode = callMode;
    }

    public void setCallRate(int callRate) {
        this.callRate = callRate;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnableDba(boolean enableDba) {
        this.enableDba = enableDba;
    }

    public void setEnableIce(boolean enableIce) {
        this.enableIce = enableIce;
    }

    public void setIceRc(int iceRc) {
        this.iceRc = iceRc;
    }

    public void setIceRm(int iceRm) {
        this.iceRm = iceRm;
    }

    public void setIceRto(int iceRto) {
        this.iceRto = iceRto;
    }

    /**
     * The argument is not compared with MIN_KEY_DBA_UP_AND_DOWN or MAX_KEY_DBA_UP_AND_DOWN, so a
     * value below 512000 or above 10240000 is kept as is.
     */
    public void setKEY_DBA_DOWN_LINK_LIMIT(long kEY_DBA_DOWN_LINK_LIMIT) {
        KEY_DBA_DOWN_LINK_LIMIT = kEY_DBA_DOWN_LINK_LIMIT;
    }

    /**
     * Like the down-link setter, this stores the value with no range check against the two
     * constants.
     */
    public void setKEY_DBA_UP_LINK_LIMIT(long kEY_DBA_UP_LINK_LIMIT) {
        KEY_DBA_UP_LINK_LIMIT = kEY_DBA_UP_LINK_LIMIT;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMaxFrameRateRx(int maxFrameRateRx) {
        this.maxFrameRateRx = maxFrameRateRx;
    }

    public void setMaxFrameRateTx(int maxFrameRateTx) {
        this.maxFrameRateTx = maxFrameRateTx;
    }

    public void setMaxResolutionRx(String maxResolutionRx) {
        this.maxResolutionRx = maxResolutionRx;
    }

    public void setMaxResolutionTx(String maxResolutionTx) {
        this.maxResolutionTx = maxResolutionTx;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.swVersion = softwareVersion;
    }

    /**
     * The field starts as an empty string, not null; passing null here replaces that default.
     */
    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

}
