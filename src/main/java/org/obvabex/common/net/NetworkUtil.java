/*
 * Wraps Android network queries: whether any network or Wi-Fi is up, a coarse cellular generation
 * code, whether traffic goes through a VPN, the current Wi-Fi name, and the names and hardware
 * addresses of local interfaces. Every method is a static call on system services or
 * java.net.NetworkInterface, and no state is kept between calls. Most methods turn failures into
 * false, null or an empty list instead of throwing. The type codes here are 0 to 3 and 9, which
 * differ from NetworkInfoUtil's.
 */
package org.obvabex.common.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PermissionUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Android 网络信息相关封装类
 * <p>    -- 检查当前网络是否可用
 * <p>    -- 获取网络类型
 */
public class NetworkUtil {

    /**
     * Codes returned by getConnectionType; TYPE_UNKNOWN also covers unlisted cellular types and a
     * missing telephony service.
     */
    public static final byte TYPE_UNKNOWN = 0;
    public static final byte TYPE_2G = 1;
    public static final byte TYPE_3G = 2;
    public static final byte TYPE_4G = 3;
    public static final byte TYPE_WIFI = 9;

    public static boolean isValidConnection(Context context) {
        // Same check as isNetworkConnected.
        return isNetworkConnected(context);
    }

    /**
     * 检测 网络是否连接 (包括 移动数据/WIFI)
     *
     * @param c Context
     * @return 是否可用
     */
    public static boolean isNetworkConnected(Context c) {
        // An active NetworkInfo counts as connected whatever its state, while a null manager or
        // any throwable gives false.
        boolean isConnected = false;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null) {
                isConnected = true;
            }
        } catch (Throwable t) {
        }
        return isConnected;
    }

    /**
     * 检测 Wi-Fi 连接
     */
    public static boolean isWifiConnected(Context c) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        try {
            activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (Exception ignored) {
        }
        // Connected only when the Wi-Fi entry exists and reports isConnected.
        return activeNetInfo == null ? false : activeNetInfo.isConnected();
    }

    /**
     * 获取网络类型
     *
     * @param c Context
     * @return 0,1,2,3,9
     */
    public static byte getConnectionType(Context c) {
        byte connectionType = TYPE_UNKNOWN;
        // Wi-Fi takes precedence over cellular. No connectivity check is made first, so with no
        // network the radio's registered type can still be returned.
        if (isWifiConnected(c)) {
            connectionType = TYPE_WIFI;
        } else {
            TelephonyManager mTelephonyManager = (TelephonyManager) ContextHelper.getSystemService(c,
                    Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                // The grouping matches NetworkInfoUtil's, including IWLAN as 3G, but uses this
                // class's codes: HSPA gives 2 and LTE gives 3.
                switch (mTelephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_UMTS: // 3
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // 8
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // 9
                    case TelephonyManager.NETWORK_TYPE_HSPA: // 10
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 5
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // 6
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // 7
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // 12
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // 15
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // 14
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // 17
                    case TelephonyManager.NETWORK_TYPE_IWLAN: // 18
                        connectionType = TYPE_3G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 1
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 2
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 4
                    case TelephonyManager.NETWORK_TYPE_IDEN: // 11
                    case TelephonyManager.NETWORK_TYPE_GSM: // 16
                        connectionType = TYPE_2G;
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        connectionType = TYPE_4G;
                        break;
                    default:
                        break;
                }
            }
        }
        return connectionType;
    }

    /**
     * 检测手机数据网络是否连接 (手机网络（移动、电信、联通 2G/3G/4G ）)
     * <p/>
     * <pre>
     * TelephonyManager.DATA_DISCONNECTED
     * TelephonyManager.DATA_CONNECTING
     * TelephonyManager.DATA_CONNECTED
     * TelephonyManager.DATA_SUSPENDED
     * </pre>
     *
     * @param c Context
     * @return 是否可用
     */
    public static boolean isPhoneDataConnected(Context c) {
        TelephonyManager mTelephonyManager =
                (TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE);
        int state = mTelephonyManager.getDataState();
        // DATA_CONNECTING and DATA_SUSPENDED also count as connected.
        return state != TelephonyManager.DATA_DISCONNECTED;
    }

    /**
     * 当前网卡接口，一般不返回回环接口
     *
     * @return 网卡接口名
     */
	public static String getNetworkInterfaceName() {
		try {
			// Interfaces are visited in the order the platform lists them. The first one with at
			// least one non-loopback address wins, and interfaces with no addresses are passed
			// over. The result is null if none qualifies or enumeration throws.
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
				boolean useful = false;
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						useful = true;
						break;
					}
				}
				if (useful) {
					return networkInterface.getDisplayName();
				}
			}
		} catch (Exception ignore) {
		}
		return null;
	}

    /**
     * 判断当前网络连接是否通过VPN, 调用该方法外侧需要增加对 ACCESS_NETWORK_STATE 权限的检测
     *
     * @return 是否通过 VPN 连接
     */
	public static boolean isVpn(Context context, String tunInterfaceName) {
		boolean isVpn = false;
		ConnectivityManager manager = (ConnectivityManager) ContextHelper.getSystemService(context, Context.CONNECTIVITY_SERVICE);
		// On API 23 and above, only the transports of the active network are checked.
		if (Build.VERSION.SDK_INT >= 23) {
			Network network = manager.getActiveNetwork();
			if (network != null) {
				NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
				if (networkCapabilities != null) {
					isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
				}
			}
		} else if (Build.VERSION.SDK_INT >= 21) {
			// On API 21 and 22 every connected network is checked, and a VPN on any of them makes
			// the result true.
			Network[] networks = manager.getAllNetworks();
			if (networks != null) {
				for (Network network : networks) {
					NetworkInfo networkInfo = manager.getNetworkInfo(network);
					if (networkInfo != null && networkInfo.isConnected()) {
						NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(network);
						if (networkCapabilities != null) {
							isVpn |= networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
						}
					}
				}
			}
		} else {
			// Below API 21 only the name supplied by the caller is used: "tun0" gives true, and
			// null or empty gives false.
			if (!TextUtils.isEmpty(tunInterfaceName)) {
				isVpn = tunInterfaceName.startsWith("tun");
			}
		}
		return isVpn;
	}

    /**
     * 获取已连接的WiFi名称
     *
     * @return 当前连接的Wi-Fi连接名字
     */
    public static String getConnectedWiFiName(Context c) {
        // Null, rather than NetworkInfoUtil's "N/A", signals a missing permission, no connection
        // info, or a failure.
        if (PermissionUtil.checkSelfPermission(c, Manifest.permission.ACCESS_WIFI_STATE) !=
                PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        try {
            WifiManager wifiManager =
                    (WifiManager) ContextHelper.getSystemService(c, Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    return wifiInfo.getSSID() + "_" + wifiInfo.getBSSID();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

	/**
	 * One entry from getNetworkInterfaceHwList: the display name, the raw hardware address, and
	 * whether the interface was up when it was listed.
	 */
	public static class NetworkInterfaceInfo {
		public String name;
		public byte[] macAddr;
		public boolean isUp;

		@Override
		public String toString() {
			// Serialises to a JSON object with the address passed through Hex.encodeHexString, and
			// yields an empty string on JSONException.
			String result = "";
			try {
				JSONObject json = new JSONObject();
				json.put("name", name);
				json.put("macAddr", Hex.encodeHexString(macAddr));
				json.put("isUp", isUp);
				result = json.toString();
			} catch (JSONException e) {
			}
			return result;
		}
	}

    /**
     * 获取网络接口的物理地址
     */
    public static ArrayList<NetworkInterfaceInfo> getNetworkInterfaceHwList() {
        ArrayList<NetworkInterfaceInfo> ni_list = new ArrayList<NetworkInterfaceInfo>();
        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            while (netInterfaces.hasMoreElements()) {
                NetworkInterface a_interface = netInterfaces.nextElement();

                // Loopback, virtual and point-to-point interfaces are skipped, and so are those
                // with an empty display name or no hardware address.
                if (a_interface.isLoopback() || a_interface.isVirtual() || a_interface.isPointToPoint()) {
                    continue;
                }

                String display_name = a_interface.getDisplayName();
                if (TextUtils.isEmpty(display_name)) {
                    continue;
                }

                byte[] mac = a_interface.getHardwareAddress();
                if (mac != null) {
                    NetworkInterfaceInfo ni_id = new NetworkInterfaceInfo();
                    ni_id.name = display_name;
                    ni_id.macAddr = mac;
                    ni_id.isUp = a_interface.isUp();
                    ni_list.add(ni_id);
                }
            }
        } catch (SocketException ignored) {
        }

        // A SocketException from any interface stops the scan, and the entries gathered up to that
        // point are returned.
        return ni_list;
    }
}
