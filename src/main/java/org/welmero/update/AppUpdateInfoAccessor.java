package org.welmero.update;

import android.content.Context;
import android.os.Bundle;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.ConvertUtil;
import org.welmero.bean.AppUpdateBean.ApkUpdateBean;

/**
 * The stored update offer of one package, one pref file per package. "flags" reads -1 when nothing
 * is stored; "id" is the download id of its APK, "sign" the signature of the stored offer.
 */
public class AppUpdateInfoAccessor {

    public static String getPrefName(String packageName) {
        return "nep_up_" + packageName;
    }

    public static String generateSignature(ApkUpdateBean bean) {
        return ConvertUtil.getMD5(bean.packageName + '|' + bean.versionCode + '|' + bean.versionName + '|'
                + bean.flags + '|' + bean.downloadMd5 + '|' + bean.downloadUrl + '|' + bean.action + '|'
                + bean.title + '|' + bean.text + '|' + bean.msgTimestamp);
    }

    public static void batchImportValues(Context context, ApkUpdateBean bean) {
        Bundle b = new Bundle();
        b.putString("pkg", bean.packageName);
        b.putString("vn", bean.versionName);
        b.putInt("vc", bean.versionCode);
        b.putString("title", bean.title);
        b.putInt("flags", bean.flags);
        b.putString("md5", bean.downloadMd5);
        b.putString("m_md5", bean.mergedMd5);
        b.putString("url", bean.downloadUrl);
        b.putString("action", bean.action);
        b.putString("img", bean.imageUrl);
        b.putString("n_img", bean.notificationImageUrl);
        b.putString("style", bean.style);
        b.putString("text", bean.text);
        b.putString("n_title", bean.notificationTitle);
        b.putString("n_text", bean.notificationText);
        b.putString("label", bean.label);
        b.putString("icon", bean.icon);
        b.putString("button", bean.button);
        b.putLong("size", bean.downloadSize);
        b.putLong("msg_t", bean.msgTimestamp);
        b.putString("sign", generateSignature(bean));
        // Null strings are not stored and read back as null.
        for (String key : b.keySet().toArray(new String[0])) {
            if (b.get(key) == null) {
                b.remove(key);
            }
        }
        SharedPref.syncBatchImportObject(context, getPrefName(bean.packageName), b);
    }

    public static ApkUpdateBean generateApkUpdateBean(Context context, String packageName) {
        String p = getPrefName(packageName);
        return new ApkUpdateBean(packageName, SharedPref.getString(context, p, "vn", null), getApkVersion(context, packageName),
                SharedPref.getString(context, p, "title", null), getFlags(context, packageName), getFileMd5(context, packageName),
                SharedPref.getString(context, p, "m_md5", null), SharedPref.getString(context, p, "url", null),
                SharedPref.getString(context, p, "action", null), SharedPref.getString(context, p, "img", null),
                SharedPref.getString(context, p, "n_img", null), SharedPref.getString(context, p, "style", null),
                SharedPref.getString(context, p, "text", null), SharedPref.getString(context, p, "n_title", null),
                SharedPref.getString(context, p, "n_text", null), SharedPref.getString(context, p, "label", null),
                SharedPref.getString(context, p, "icon", null), SharedPref.getString(context, p, "button", null),
                SharedPref.getLong(context, p, "size", 0L), SharedPref.getLong(context, p, "msg_t", 0L));
    }

    public static String getSignature(Context context, String packageName) {
        return SharedPref.getString(context, getPrefName(packageName), "sign", null);
    }

    public static int getFlags(Context context, String packageName) {
        return SharedPref.getInt(context, getPrefName(packageName), "flags", -1);
    }

    public static int getApkVersion(Context context, String packageName) {
        return SharedPref.getInt(context, getPrefName(packageName), "vc", 0);
    }

    public static String getFileMd5(Context context, String packageName) {
        return SharedPref.getString(context, getPrefName(packageName), "md5", null);
    }

    public static String getDownloadUrl(Context context, String packageName) {
        return SharedPref.getString(context, getPrefName(packageName), "url", null);
    }

    public static void setClickInstallTime(Context context, String packageName) {
        SharedPref.setLong(context, getPrefName(packageName), "click_t", System.currentTimeMillis());
    }

    public static void clear(Context context, String packageName) {
        SharedPref.clear(context, getPrefName(packageName));
    }
}
