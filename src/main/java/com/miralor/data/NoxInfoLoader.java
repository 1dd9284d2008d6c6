package com.miralor.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import org.welmero.bean.AppUpdateBean.ApkUpdateBean;
import org.welmero.update.AppUpdateInfoAccessor;

/**
 * Reads the stored update entry of a package together with its installed version.
 */
public class NoxInfoLoader {

    /**
     * Returns null when the package is not installed.
     */
    public static Pair<NoxInfo, ApkUpdateBean> load(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            ApkUpdateBean bean = AppUpdateInfoAccessor.generateApkUpdateBean(context, packageName);
            return new Pair<>(new NoxInfo(bean, packageInfo), bean);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
