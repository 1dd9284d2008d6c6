/*
 * Answers connectivity questions through Android's connectivity, telephony and Wi-Fi services and
 * reduces the answers to byte codes. getConnectionType first rules out having no network, then
 * prefers Wi-Fi, and only then groups the cellular network type. The overload that takes a local
 * address skips the no-network step and marks Wi-Fi as tethered when the IPv4 address has one of
 * two fixed prefixes. These codes differ from NetworkUtil's: 2G is 2 here and 1 there.
 */
package org.obvabex.common.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;

import org.obvabex.common.utils.ContextHelper;
import org.obvabex.common.utils.PermissionUtil;

/**
 * ConnectivityManager & TelephonyManager related utilities
 */
public class NetworkInfoUtil {
	/**
	 * Returned when the cellular type is not listed or the telephony service is missing.
	 */
	public static final byte TYPE_UNKNOWN = 0;
	public static final byte TYPE_2G = 2;
	public static final byte TYPE_3G = 3;
	public static final byte TYPE_4G = 4;
	public static final byte TYPE_WIFI = 9;
	public static final byte TYPE_TETHERED_WIFI = 8;
	public static final byte TYPE_NO_NETWORK = -1;

	/**
	 * True whenever an active NetworkInfo exists, whatever its state; any throwable, including a
	 * missing service, gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		boolean isConnected = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) ContextHelper.getSystemService(context, Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				isConnected = true;
			}
		} catch (Throwable t) {
		}
		return isConnected;
	}

	public static boolean isWifiConnected(Context c) {
		ConnectivityManager connectivityManager = (ConnectivityManager) ContextHelper.getSystemService(c, Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = null;
		try {
			activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		} catch (Exception ignored) {
        }
		// A missing Wi-Fi entry or a failed lookup reads as not connected.
		return activeNetInfo == null ? false : activeNetInfo.isConnected();
	}

	public static byte getConnectionType(Context c) {
		byte connectionType = TYPE_UNKNOWN;
		// The order of checks matters: with no active network the result is TYPE_NO_NETWORK even
		// if a Wi-Fi check would fail too.
		if (!isNetworkConnected(c)) {
			connectionType = TYPE_NO_NETWORK;
		} else if (isWifiConnected(c)) {
			connectionType = TYPE_WIFI;
		} else {
			connectionType = getMobileNetworkType(c);
		}
		return connectionType;
	}

	public static byte getConnectionType(Context c, InetAddress localAddress) {
		return isWifiConnected(c) ? (isHotspotAddress(c, localAddress) ? TYPE_TETHERED_WIFI : TYPE_WIFI) : getMobileNetworkType(c);
	}

	public static boolean isPhoneDataConnected(Context c) {
		TelephonyManager mTelephonyManager = (TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE);
		// The connecting and suspended states also count as connected; only DATA_DISCONNECTED
		// gives false.
		return mTelephonyManager.getDataState() != TelephonyManager.DATA_DISCONNECTED;
	}

	public static boolean isNetworkRoaming(Context c) {
		TelephonyManager manager = (TelephonyManager) ContextHelper.getSystemService(c, Context.TELEPHONY_SERVICE);
		return manager.isNetworkRoaming();
	}

	public static String getConnectedWiFiName(Context c) {
		// "N/A" is returned when the permission is missing or no connection info is available;
		// otherwise the SSID and BSSID are joined with an underscore.
		String wifiName = "N/A";
		if (PermissionUtil.checkSelfPermission(c, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
			try {
				WifiManager wifiManager = (WifiManager) ContextHelper.getSystemService(c, Context.WIFI_SERVICE);
				if (wifiManager != null) {
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					if (wifiInfo != null) {
						wifiName = wifiInfo.getSSID() + "_" + wifiInfo.getBSSID();
					}
				}
			} catch (Throwable ignored) {
			}
		}
		return wifiName;
	}

	private static boolean isHotspotAddress(Context c, InetAddress localAddress) {
		// Only IPv4 addresses can match, so null or IPv6 input returns false.
		if (localAddress instanceof Inet4Address) {
			String address = ((Inet4Address) localAddress).getHostAddress();
			if (address.startsWith("192.168.43.") || address.startsWith("172.20.10.")) {
				return true;
			}
		}
		return false;
	}

	private static byte getMobileNetworkType(Context context) {
		byte connectionType = TYPE_UNKNOWN;
		TelephonyManager telephonyManager = (TelephonyManager) ContextHelper.getSystemService(context, Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// IWLAN is grouped with 3G, and any type not listed here, including unknown ones,
			// leaves TYPE_UNKNOWN.
			switch (telephonyManager.getNetworkType()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				connectionType = TYPE_2G;
				break;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				connectionType = TYPE_3G;
				break;
			case TelephonyManager.NETWORK_TYPE_LTE:
				connectionType = TYPE_4G;
				break;
			default:
				break;
			}
		}
		return connectionType;
	}
}
