package org.obvabex.common.utils;

import android.content.Context;
import android.os.Build;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

public class HardwareIdUtil {

    public static class NetworkInterfaceInfo {
        public final String name;
        public final byte[] macAddr;
        public final boolean isUp;

        NetworkInterfaceInfo(String name, byte[] macAddr, boolean isUp) {
            this.name = name;
            this.macAddr = macAddr;
            this.isUp = isUp;
        }
    }

    /**
     * The network interfaces that have a hardware address.
     */
    public static ArrayList<NetworkInterfaceInfo> getNetworkInterfaceHwList() {
        ArrayList<NetworkInterfaceInfo> list = new ArrayList<NetworkInterfaceInfo>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0) {
                    list.add(new NetworkInterfaceInfo(ni.getName(), mac, ni.isUp()));
                }
            }
        } catch (Exception e) {
            // what was found so far
        }
        return list;
    }

    /**
     * True on the SDK's emulator images, told apart by their build properties.
     */
    public static boolean isAndroidEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.startsWith("sdk");
    }
}
