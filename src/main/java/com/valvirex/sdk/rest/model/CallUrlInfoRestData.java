/*
 * Data holder describing what a call URL resolves to: the URL and numbers, display details, a
 * number type, whether a password is enabled and a device id. The CALL_URL_INFO_TYPE_ constants
 * are string codes, while numberType is a free String that nothing here checks against them.
 * toString prints every field for logging.
 */
package com.valvirex.sdk.rest.model;

public class CallUrlInfoRestData {
    public static final String CALL_URL_INFO_TYPE_NEMO = "NEMO";
    public static final String CALL_URL_INFO_TYPE_CONFERENCE = "CONFERENCE";
    public static final String CALL_URL_INFO_TYPE_H323 = "H323";
    public static final String CALL_URL_INFO_TYPE_UNKNOWN = "UNKNOWN";
    public static final String CALL_URL_INFO_TYPE_VIRTUALNEMO = "VIRTUALNEMO";
    public static final String CALL_URL_INFO_TYPE_APP = "APP";
    public static final String CALL_URL_INFO_TYPE_PSTN = "PSTN";

    private String callUrl;

    private String callNumber;

    private String avatar;

    private String displayName;

    private String numberType;

    private boolean enablePwd;

    /**
     * Stored as a primitive, so it is 0 until set even though the accessors use Long.
     */
    private long deviceId;

    private String dialNumber;

    /**
     * empty constructor
     */
    public CallUrlInfoRestData() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCallNumber() {
        return callNumber;
    }

    public String getCallUrl() {
        return callUrl;
    }

    /**
     * Boxes the primitive on each call, so this never returns null.
     */
    public Long getDeviceId() {
        return deviceId;
    }

    public String getDialNumber() {
        return dialNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNumberType() {
        return numberType;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCallNumber(String callNumber) {
        this.callNumber = callNumber;
    }

    public void setCallUrl(String callUrl) {
        this.callUrl = callUrl;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException.
     */
    public void setDeviceId(Long deviceId) {
        this.deviceId = deviceId;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEnablePwd(boolean enablePwd) {
        this.enablePwd = enablePwd;
    }

    public void setNumberType(String numberType) {
        this.numberType = numberType;
    }
    @Override
    public String toString() {
        // String fields are quoted while enablePwd and deviceId are not; a null string prints as
        // null inside its quotes.
        return "CallUrlInfoRestData{" + "callUrl='" + callUrl + '\'' + ", callNumber='" + callNumber
                + '\'' + ", avatar='" + avatar + '\'' + ", displayName='" + displayName + '\''
                + ", numberType='" + numberType + '\'' + ", enablePwd=" + enablePwd + ", deviceId="
                + deviceId + ", dialNumber='" + dialNumber + '\'' + '}';
    }
}
