/*
 * Builds a NetworkState from the system's active network. resolve asks ConnectivityManager for the
 * active NetworkInfo and maps its type. Cellular types get the first usable IPv4 address from the
 * interface list plus a mobile class from the subtype. WiMAX and Wi-Fi get the Wi-Fi manager's
 * address and the unquoted SSID, and Ethernet gets the interface address. No active network, or a
 * type not mapped, yields the unavailable state.
 */
package vulture.module.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.valvirex.shared.call.NetworkState;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.logging.Logger;

public class NetworkStateResolver {
    private static final Logger logger = Logger.getLogger(NetworkStateResolver.class.getName());

    /**
     * Shared result for broadcasts with no connectivity and for networks that cannot be mapped:
     * type UN_KNOWN with mobile class unknown.
     */
    public static NetworkState createUnavailableState() {
        return new NetworkState(NetworkState.NetworkType.UN_KNOWN, "Unavailable", "",
                NetworkState.MobileNetworkClass.CLASS_UNKNOWN);
    }

    public static NetworkState resolve(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // Null when the system reports no active default network, which yields the unavailable
        // state.
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info == null) {
            return createUnavailableState();
        }
        return resolveFromInfo(context, info);
    }

    private static NetworkState resolveFromInfo(Context context, NetworkInfo ni) {

        NetworkState status = null;
        switch (ni.getType()) {

            // all the cellular connection
            case ConnectivityManager.TYPE_MOBILE:  //移动网络，区分2/3/4g
            case ConnectivityManager.TYPE_MOBILE_DUN:
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                // The address comes from scanning all interfaces, so it is the first up, non-local
                // IPv4 address found, which need not belong to the cellular interface.
                String ipAddr = NetworkStateResolver.getLocalIpAddress();
                status = new NetworkState(NetworkState.NetworkType.MOBILE, ipAddr, "",
                        NetworkState.MobileNetworkClass.getNetworkClass(context, ni.getSubtype()));
                break;
            // the WiMax is 4th Generation
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_WIFI:  //wifi
                // WiMAX falls through to here, so it is reported as WIFI and its address is read
                // from the Wi-Fi manager.
                String wfAddr = NetworkStateResolver.getWifiIpAddress(context);

                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // The SSID stays empty when the manager returns no connection info.
                String ssid = "";
                if (wifiInfo != null) {
                    ssid = NetworkStateResolver.stripQuotes(wifiInfo.getSSID());
                }
                status = new NetworkState(NetworkState.NetworkType.WIFI, wfAddr, ssid);
                break;
            case ConnectivityManager.TYPE_ETHERNET: //有线连接
                String local = NetworkStateResolver.getLocalIpAddress();
                // Argument order differs from the mobile branch: the second is empty, the
                // interface address goes third, and the literal class value is 4.
                status = new NetworkState(NetworkState.NetworkType.ETHERNET, "", local, 4);
                break;
            default:
                break;
        }
        // Reached for any type not listed above, such as Bluetooth or VPN.
        if (status == null) {
            status = createUnavailableState();
        }

        logger.info("get network state=" + status);
        return status;
    }


    /**
     * The lowest byte becomes the first octet; for example, 0x0101A8C0 gives 192.168.1.1. Masking
     * each shift with 0xFF drops the sign bits that the arithmetic shift copies in.
     */
    private static String intToIpString(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) +
                "." + (i >> 24 & 0xFF);
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        String ip = "";
        if (wifiManager != null) {
            ip = intToIpString(wifiManager.getConnectionInfo().getIpAddress());
        }
        return ip;
    }

    public static String stripQuotes(String s) {
        if (s == null) return null;
        int length = s.length();
        // Removes one pair of surrounding double quotes, which Android puts around SSIDs that
        // decode as UTF-8. A single quote character or an unquoted name comes back unchanged.
        if (length > 1 && s.charAt(0) == '"' && s.charAt(length - 1) == '"') {
            return s.substring(1, length - 1);
        }
        return s;
    }

    /**
     * Only loopback, link-local (169.254.x.x for IPv4) and wildcard addresses count as local;
     * private ranges such as 192.168.x.x still count as usable.
     */
    public static boolean isLocalAddress(InetAddress inetAddress) {
        return inetAddress.isLoopbackAddress()
                || inetAddress.isLinkLocalAddress()
                || inetAddress.isAnyLocalAddress();
    }

    /**
     * Walks the interfaces in enumeration order and returns the first IPv4 address that is not
     * local and not 0.0.0.0. Returns an empty string when none is found or the listing fails.
     */
    public static String getLocalIpAddress() {
        logger.info("Begin to get local host adderess.");
        Enumeration<NetworkInterface> nis = null;
        try {
            nis = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            logger.severe("IP ADDRESS ERROR:" + e.toString());
        }

        if (null != nis) {
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();

                try {
                    if (!ni.isUp()) { // 处于不活动的接口跳过，例如只配置没有插入网线的有线网卡
                        continue;
                    }
                } catch (SocketException e) {
                    // If isUp throws, the interface is scanned anyway rather than skipped.
                    e.printStackTrace();
                }
                for (Enumeration<InetAddress> ips = ni.getInetAddresses(); ips.hasMoreElements(); ) {
                    InetAddress ip = ips.nextElement();
                    if (ip instanceof Inet4Address
                            && !NetworkStateResolver.isLocalAddress(ip)
                            && !ip.getHostAddress().equals("0.0.0.0")) {
                        return ip.getHostAddress();
                    }
                }
            }
        }
        return "";
    }
}
