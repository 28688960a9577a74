/*
 * Holds SDK configuration: an external ID, debug and login-mode flags and an optional private
 * cloud address. Private cloud mode is not stored as a flag but derived from whether that address
 * is set.
 */
package com.valvirex.sdk.model;

/**
 * 设置类, 包含了和Nemo API的连接地址
 */
public class Settings {

    /**
     * For ExtID mode
     */
    private String extID;

    private boolean isDebug;

    private boolean isLoginMode;

    private String privateCloudAddress;

    /**
     * Leaves the strings null and both flags false, so isPrivateCloudMode is false until an
     * address is set.
     */
    public Settings() {
    }

    /**
     * Leaves privateCloudAddress null, so settings built here are not in private cloud mode.
     */
    public Settings(String extId, boolean isDebug, boolean isLoginMode) {
        this.extID = extId;
        this.isDebug = isDebug;
        this.isLoginMode = isLoginMode;
    }

    public Settings(String extId, boolean isDebug, boolean isLoginMode, String privateCloudAddress) {
        this.extID = extId;
        this.isDebug = isDebug;
        this.isLoginMode = isLoginMode;
        this.privateCloudAddress = privateCloudAddress;
    }

    public String getExtID() {
        return extID;
    }

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isLoginMode() {
        return isLoginMode;
    }

    /**
     * True only for a non-null, non-empty address. Null or "" gives false, but " " gives true
     * because blanks are not trimmed.
     */
    public boolean isPrivateCloudMode() {
        return !(privateCloudAddress == null || privateCloudAddress.length() == 0);
    }

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setExtID(String extID) {
        this.extID = extID;
    }

    public void setLoginMode(boolean isLoginMode) {
        this.isLoginMode = isLoginMode;
    }

    public void setPrivateCloudAddress(String privateCloudAddress) {
        this.privateCloudAddress = privateCloudAddress;
    }

    @Override
    public String toString() {
        return "Settings{" +
                "extID='" + extID + '\'' +
                ", isDebug=" + isDebug +
                ", isLoginMode=" + isLoginMode +
                ", privateCloudAddress='" + privateCloudAddress + '\'' +
                '}';
    }
}
