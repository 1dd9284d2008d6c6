/*
 * Reads the app's own package data from the PackageManager. Lookup failures give 0 or null rather
 * than an exception.
 */
package org.zenlatec.analytics.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.Nullable;

public class PackageUtils {

    @Nullable
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_CONFIGURATIONS);
        } catch (Exception ignore) {
        }
        return pkgInfo;
    }

    static long getFirstInstallTime(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // 0 stands for an unknown install time; TimeUtils.isJustInstalled reads that as install at
        // epoch zero.
        return packageInfo != null ? packageInfo.firstInstallTime : 0;
    }

    /**
     * Returns the first 16 bytes of the first signature in a new array. It gives null when the
     * package is not found or the signatures array is null.
     */
    public static byte[] getSignatureBytes(Context context) {
        try {
            byte[] bytes = new byte[16];
            PackageManager manager = context.getPackageManager();
            PackageInfo pi = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = pi.signatures;
            if (signatures != null) {
                System.arraycopy(signatures[0].toByteArray(), 0, bytes, 0, 16);
                return bytes;
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }
}
