/*
 * Holds login credentials plus CPU and device details, and moves them across a Parcel field by
 * field. The Parcel constructor reads values in the same order that writeToParcel writes them.
 * getLoginRequestJson copies the fields into a new LoginRequest, adds the product model read from
 * system properties, and returns the string that JsonEncoder produces from it.
 */
package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.utils.SystemProperties;

import com.valvirex.util.JsonEncoder;

/**
 * Login credentials and device information, passable as a Parcelable.
 */
public class LoginParams implements Parcelable {

    /* Apply for soft device */
    public static final int     SOFT_DEVICE    = 1;

    /* Apply for hard device */
    public static final int     HARD_DEVICE    = 2;

    /* Apply for Browser device */
    public static final int     BROWSER_DEVICE = 3;

    private String              indentity;

    private String              password;
    
    private int                	cpuFreq;
    
    private int             	cpuCoreCount;
    
    private String             	cpuName;

    /**
     * Starts at 1, the value of SOFT_DEVICE, but each constructor then overwrites it with its
     * argument.
     */
    private int                 deviceType     = 1;

    private String              deviceSn;


    /**
     * Stores every argument exactly as given, with no null or range checks; the Parcel constructor
     * and so CREATOR both end up here.
     */
    public LoginParams(String indentity, String password, int cpuFreq, int cpuCoreCount, String cpuName, String deviceSn, int deviceType) {
        super();
        this.indentity = indentity;
        this.password = password;
        this.cpuFreq = cpuFreq;
        this.cpuCoreCount = cpuCoreCount;
        this.cpuName = cpuName;
        this.deviceSn = deviceSn;
        this.deviceType = deviceType;
    }

    /**
     * Java evaluates arguments left to right, so the reads run in this order: string indentity,
     * string password, int cpuFreq, int cpuCoreCount, string cpuName, string deviceSn, int
     * deviceType. Moving any read, or any write in writeToParcel, on its own shifts every later
     * value into the wrong field.
     */
    public LoginParams(Parcel in) {
        this(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readString(), in.readString(),
                in.readInt());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCpuCoreCount() {
        return cpuCoreCount;
    }

    public int getCpuFreq() {
        return cpuFreq;
    }

    public String getCpuName() {
        return cpuName;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getIndentity() {
        return indentity;
    }

    /**
     * @return a json string of current pojo.
     */
    public String getLoginRequestJson() {

        // A new LoginRequest is built on every call, so changes made to this object later do not
        // affect JSON already produced.
        LoginRequest loginRequest = new LoginRequest();
        // Read once and used as both deviceDisplayName and model, so the two fields always carry
        // the same text.
        String model = SystemProperties.get("ro.product.model");
        // LoginRequest names the identity field account and the CPU values freq, cores and cpu.
        loginRequest.setAccount(getIndentity());
        loginRequest.setPassword(getPassword());
        loginRequest.setDeviceSn(getDeviceSn());
        loginRequest.setFreq(getCpuFreq());
        loginRequest.setCores(getCpuCoreCount());
        loginRequest.setCpu(getCpuName());
        loginRequest.setDeviceDisplayName(model);
        loginRequest.setDeviceType(getDeviceType());
        loginRequest.setModel(model);

        return JsonEncoder.toJson(loginRequest);
    }

    public String getPassword() {
        return password;
    }

    public void setCpuCoreCount(int cpuCoreCount) {
        this.cpuCoreCount = cpuCoreCount;
    }

    public void setCpuFreq(int cpuFreq) {
        this.cpuFreq = cpuFreq;
    }

    public void setCpuName(String cpuName) {
        this.cpuName = cpuName;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIndentity(String indentity) {
        this.indentity = indentity;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    @Override
    public String toString() {
        return "LoginParams [indentity=" + indentity + ", password=" + password + ", cpuFreq=" + cpuFreq
                + ", cpuCoreCount=" + cpuCoreCount + ", cpuName=" + cpuName + ", deviceSn=" + deviceSn
                + ", deviceType=" + deviceType + "]";
    }

    /**
     * Any new field must be added at the same position here and in the Parcel constructor, or the
     * two sides fall out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(indentity);
        dest.writeString(password);
        dest.writeInt(cpuFreq);
        dest.writeInt(cpuCoreCount);
        dest.writeString(cpuName);
        dest.writeString(deviceSn);
        dest.writeInt(deviceType);
    }

    /**
     * Builds each instance through the Parcel constructor, so unparcelling depends on that
     * constructor's read order.
     */
    public static final Parcelable.Creator<LoginParams> CREATOR = new Parcelable.Creator<LoginParams>() {
        @Override
        public LoginParams createFromParcel(Parcel in) {
            return new LoginParams(in);
        }

        @Override
        public LoginParams[] newArray(int size) {
            return new LoginParams[size];
        }
    };

}
