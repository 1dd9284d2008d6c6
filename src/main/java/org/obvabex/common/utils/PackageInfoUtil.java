package org.obvabex.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class PackageInfoUtil {

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0) != null;
    }

    /**
     * The installed version code of a package; 0 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null ? 0 : info.versionCode;
    }

    public static int getSelfVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static long getPackageFirstInstallTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null ? 0 : info.firstInstallTime;
    }

    public static long getPackageUpdateTime(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        return info == null ? 0 : info.lastUpdateTime;
    }

    /**
     * MD5 of the first signing certificate; null when there is none.
     */
    public static byte[] getSigHash(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        return HashUtil.getHash("MD5", signatures[0].toByteArray());
    }

    /**
     * MD5 of a package's first signing certificate; null when it is not installed.
     */
    public static byte[] getPackageSignature(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        return info == null ? null : getSigHash(info.signatures);
    }
}
