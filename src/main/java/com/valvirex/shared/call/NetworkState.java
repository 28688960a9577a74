/*
 * Snapshot of a device's network link: type, IP address, SSID, signal level, gateway, hidden
 * access point flag and mobile generation class. Every constructor funnels into the seven-argument
 * one and fills missing values with 0, null, false or CLASS_UNKNOWN. equals compares type, IP,
 * SSID, gateway and the hidden flag, with strings matched case-insensitively. isActive, isStrong
 * and isWeak classify the link from its type and signal level. The nested MobileNetworkClass maps
 * a TelephonyManager network type to a generation class, NetworkType parses a type name, and the
 * whole object crosses a Parcel as one Serializable.
 */
package com.valvirex.shared.call;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;

import java.io.Serializable;

public class NetworkState implements Parcelable, Serializable {

    private static final long serialVersionUID = -1455444092745093262L;

    public static final String NETWORK_UNAVAILABLE = "Unavailable";

    /**
     * Every constructor reaches the seven-argument one, which assigns all seven fields, so these
     * initial values never survive construction.
     */
    private NetworkType mType = NetworkType.UN_KNOWN;

    private String mIpaddr = "";
    private String mssid = "";
    private int mSignalLevel = 0;
    private String mGateWay = "";
    private boolean hiddenAP = false;

    private MobileNetworkClass mobileNetworkClass = MobileNetworkClass.CLASS_UNKNOWN;

    // Note: this constructor takes the IP address before the SSID
    public NetworkState(NetworkType type, String ipAddr, String ssid) {
        // Passes ssid and ipAddr to the full constructor in its order, with signal level 0 and a
        // null gateway. A known type built this way is therefore weak.
        this(type, ssid, ipAddr, 0, null);
    }

    /**
     * Uses the full constructor's argument order. The gateway becomes null, hiddenAP false and the
     * mobile class CLASS_UNKNOWN.
     */
    public NetworkState(NetworkType type, String ssid, String ipAddr, int signalLevel) {
        this(type, ssid, ipAddr, signalLevel, null);
    }


    public NetworkState(NetworkType type, String ssid, String ipAddr, int signalLevel,
                        String gateway) {
        this(type, ssid, ipAddr, signalLevel, gateway, false);
    }

    public NetworkState(NetworkType type, String ssid, String ipAddr, int signalLevel,
                        String gateway, boolean hiddenAP) {
        this(type, ssid, ipAddr, signalLevel, gateway, hiddenAP, MobileNetworkClass.CLASS_UNKNOWN);
    }

    // Note: this constructor takes the IP address before the SSID
    public NetworkState(NetworkType type, String ipAddr, String ssid, MobileNetworkClass mobileNetworkClass) {
        // Signal level is 0 and the gateway null, so isWeak returns true for any type other than
        // UN_KNOWN built here.
        this(type, ssid, ipAddr, 0, null, false, mobileNetworkClass);
    }

    public NetworkState(NetworkType type, String ssid, String ipAddr, int signalLevel,
                        String gateway, boolean hiddenAP, MobileNetworkClass mobileNetworkClass) {
        // Arguments are stored as given with no null checks, so the type, strings and class can
        // all end up null.
        this.mType = type;
        this.mssid = ssid;
        this.mIpaddr = ipAddr;
        this.mSignalLevel = signalLevel;
        this.mGateWay = gateway;
        this.hiddenAP = hiddenAP;
        this.mobileNetworkClass = mobileNetworkClass;
    }

    /**
     * Null matches only null. Otherwise the strings are compared ignoring case, so "ABC" equals
     * "abc", and a null aimStr against a non-null main gives false.
     */
    private boolean stringEquals(String main, String aimStr) {
        if (main != null) {
            return main.equalsIgnoreCase(aimStr);
        } else {
            return aimStr == null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NetworkState)) {
            return false;
        }
        NetworkState aimState = (NetworkState)o;
        return aimState.getType() == mType
                && stringEquals(aimState.getIpAddr(), mIpaddr)
                && stringEquals(aimState.getSSID(), mssid)
                && stringEquals(aimState.getGateWay(), mGateWay)
                && aimState.isHiddenAP() == hiddenAP
                ;
    }

    public String getGateWay() {
        return mGateWay;
    }

    public String getIpAddr() {
        return mIpaddr;
    }

    public MobileNetworkClass getMobileNetworkClass() {
        return mobileNetworkClass;
    }

    public String getSSID() {
        return mssid;
    }

    public int getSignalLevel() {
        return mSignalLevel;
    }

    public NetworkType getType() {
        return mType;
    }

    /**
     * Only UN_KNOWN is rejected, so a null type also counts as active.
     */
    public boolean isActive() {
        return mType != NetworkType.UN_KNOWN;
    }

    /**
     * Delegates to equals, so a null argument gives false.
     */
    public boolean isEqual(NetworkState n) {
        return equals(n);
    }

    public boolean isHiddenAP() {
        return hiddenAP;
    }

    /**
     * An active link at level 2 or more is strong, and levels 0 and 1 are weak. An inactive link
     * is neither, so isStrong and isWeak never both return true.
     */
    public boolean isStrong() {
        return isActive() && mSignalLevel > 1;

    }

    public boolean isWeak() {
        return isActive() && mSignalLevel <= 1;
    }

    public void setGateWay(String mGateWay) {
        this.mGateWay = mGateWay;
    }

    public void setHiddenAP(boolean hiddenAP) {
        this.hiddenAP = hiddenAP;
    }

    public void setIpAddr(String mIpaddr) {
        this.mIpaddr = mIpaddr;
    }

    public void setMobileNetworkClass(MobileNetworkClass mobileNetworkClass) {
        this.mobileNetworkClass = mobileNetworkClass;
    }

    /**
     * Starts from Object.toString, which gives the class name and identity hash, then appends the
     * field list in braces.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{");
        sb.append("type: ").append(mType).append(",");
        sb.append(" mobileclass: ").append(mobileNetworkClass).append(",");
        sb.append(" ssid: ").append(mssid).append(",");
        sb.append(" ip: ").append(mIpaddr).append(",");
        sb.append(" signalLevel: ").append(mSignalLevel);
        sb.append(" gateway: ").append(mGateWay);
        sb.append(" hidddenAP: ").append(hiddenAP).append("}");
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
    /**
     * Mobile generation classes. The operator-specific 3G value is chosen only when the SIM
     * operator code matches one of the three codes listed in isChinaMobile.
     */
    public static enum  MobileNetworkClass {
        CLASS_UNKNOWN,
        CLASS_2G,
        CLASS_3G,
        CLASS_3G_CHINA_MOBILE,
        CLASS_4G;
        /**
         * 1xRTT, CDMA, EDGE, GPRS and IDEN give CLASS_2G, and LTE gives CLASS_4G. The EVDO,
         * HSPA-family, UMTS, EHRPD and TD-SCDMA types give CLASS_3G or the operator-specific 3G
         * value. context is read only in those 3G cases, so NETWORK_TYPE_LTE yields CLASS_4G
         * without touching it.
         */
        public static MobileNetworkClass getNetworkClass(Context context,int networkType) {
            MobileNetworkClass networkClass;
            switch (networkType) {

                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkClass = CLASS_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkClass = CLASS_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkClass = CLASS_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkClass = CLASS_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkClass = CLASS_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    networkClass = (isChinaMobile(context) ? CLASS_3G_CHINA_MOBILE :CLASS_3G);
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkClass = CLASS_4G;
                    break;
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Any constant not listed above ends here as CLASS_UNKNOWN.
                default:
                    networkClass = CLASS_UNKNOWN;
            }
            return networkClass;
        }

        /**
         * Looks up the telephony service and compares the trimmed SIM operator code with three
         * fixed codes. It returns false when the service is not a TelephonyManager, including when
         * the lookup gives null.
         */
        private static boolean isChinaMobile(Context context){
            Object manager = context.getSystemService(Context.TELEPHONY_SERVICE);
            if(manager instanceof TelephonyManager ){
                String imsi = ((TelephonyManager) manager).getSimOperator().trim();
                return imsi.trim().equals("46000") || imsi.trim().equals("46002") || imsi.trim().equals("46007");
            }
            return false;
        }
    }

    /**
     * Link kinds. UN_KNOWN is the only value isActive treats as having no link.
     */
    public static enum  NetworkType {
        UN_KNOWN,
        WIFI,
        MOBILE,
        ETHERNET;

        /**
         * Null or empty text gives UN_KNOWN. "wifi" or "mobile" in any case gives WIFI or MOBILE.
         * Any other text, including "UN_KNOWN" itself, gives ETHERNET.
         */
        public static NetworkType fromString(String code) {
            NetworkType defaultType = NetworkType.UN_KNOWN;
            if(code == null || code.equals(""))
                return defaultType;

            if(code.equalsIgnoreCase(NetworkType.WIFI.toString()))
                return  NetworkType.WIFI;

            if(code.equalsIgnoreCase(NetworkType.MOBILE.toString()))
                return  NetworkType.MOBILE;

            return NetworkType.ETHERNET;
        }


    }

    /**
     * Rebuilds the object from the Serializable that writeToParcel stored; the cast expects
     * exactly that type.
     */
    public static final Parcelable.Creator<NetworkState> CREATOR = new Parcelable.Creator<NetworkState>() {

        @Override
        public NetworkState createFromParcel(Parcel source) {
            return (NetworkState) source.readSerializable();
        }

        @Override
        public NetworkState[] newArray(int size) {
            return new NetworkState[size];
        }
    };


}
