/*
 * Applies an app update response. It stores the response token, and stores the check interval when
 * that has changed. For each listed package it replaces the saved update info when the package's
 * signature differs from the stored one.
 */
package neptune.sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.AppUpdateBean;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;

/**
 * 升级处理
 */

public class AppUpdateHandler {

    public static void applyUpdate(Context context, AppUpdateBean update) {
        // 处理 specialInfo
        SharedPref.setString(context, "neptune", "up_token", update.specialInfo);
        // 处理 interval
        if (update.interval != getInterval(context)) {
            SharedPref.setInt(context, "neptune", "up_intv", update.interval);
        }
        // 处理 app list
        List<String> allowedApps = new ArrayList<>();
        for (AppUpdateBean.ApkUpdateBean apkUpdate : update.apkUpdateBeans) {
            String pkg = apkUpdate.packageName;
            String prefName = AppUpdateInfoAccessor.getPrefName(pkg);
            allowedApps.add(pkg);

            String oldSign = AppUpdateInfoAccessor.getSignature(context, pkg);
            String newSign = AppUpdateInfoAccessor.generateSignature(apkUpdate);

            // An unchanged signature leaves the package's download and data alone. A changed one
            // cancels any download and clears the pref file before importing, so keys missing from
            // the new bean do not linger.
            if (!(newSign.equals(oldSign))) {
                AppUpdateManager.getInstance(context).cancelDownload(context, pkg);
                // 这里要先吧老数据清除掉
                SharedPref.clear(context, prefName);
                // 更新数据
                AppUpdateInfoAccessor.batchImportValues(context, apkUpdate);
            }
        }
    }

    public static int getInterval(final Context ctx) {
        return SharedPref.getInt(ctx, "neptune", "up_intv", 60 * 60);
    }

    public static String getSpecialToken(final Context ctx) {
        return SharedPref.getString(ctx, "neptune", "up_token", null);
    }
}
