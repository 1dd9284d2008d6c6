package org.welmero.update;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.HashUtil;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.bean.AppUpdateBean;
import org.welmero.bean.AppUpdateBean.ApkUpdateBean;
import org.welmero.download.NeptuneDownloader;
import org.welmero.extention.PlanetNeptune;

/**
 * Downloads the APKs of the stored update offers through the configured NeptuneDownloader and
 * tells the app about offers ("org.welmero.act.APUP"). The packages whose downloads it keeps
 * track of are listed under "bv"/"a_a"; each APK goes to the downloader's directory as
 * "<package>_<versionCode>.apk".
 */
public class AppUpdateManager {
    private static AppUpdateManager instance;

    private final Context context;

    private AppUpdateManager(Context context) {
        this.context = context;
    }

    public static synchronized AppUpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUpdateManager(context.getApplicationContext());
        }
        return instance;
    }

    public void sendAppUpdateReceiver(String packageName, String requestType) {
        Intent intent = new Intent("org.welmero.act.APUP");
        intent.putExtra("pkg", packageName);
        intent.putExtra("REQUEST_TYPE", requestType);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public void saveUpdateApkList(List<ApkUpdateBean> beans) {
        List<String> packages = new ArrayList<>();
        for (ApkUpdateBean bean : beans) {
            packages.add(bean.packageName);
        }
        SharedPref.setStringListVal(context, "bv", "a_a", packages);
    }

    public void saveUpdateApk(String packageName) {
        List<String> packages = SharedPref.getStringList(context, "bv", "a_a");
        packages = packages == null ? new ArrayList<String>() : new ArrayList<>(packages);
        if (!packages.contains(packageName)) {
            packages.add(packageName);
            SharedPref.setStringListVal(context, "bv", "a_a", packages);
        }
    }

    /**
     * Starts the downloads of the offered apps other than this one.
     */
    public void checkDownloadRightnow(AppUpdateBean bean, String requestType) {
        for (ApkUpdateBean apk : bean.apkUpdateBeans) {
            if (!apk.packageName.equals(context.getPackageName())) {
                checkDownloadRightNow(apk.packageName, apk.versionCode, apk.flags, requestType);
            }
        }
    }

    /**
     * Starts the download of the stored offer of a package on any network, unless it is running
     * or its APK is already here.
     */
    public void checkDownloadRightNow(String packageName, int versionCode, int flags, String source) {
        download(packageName, versionCode, true);
    }

    /**
     * Starts again the downloads of the tracked offers that are neither running nor finished and
     * still newer than what is installed; metered tells whether they may use a metered network.
     */
    public void checkPendingDownload(boolean metered, String type) {
        List<String> packages = SharedPref.getStringList(context, "bv", "a_a");
        if (packages == null) {
            return;
        }
        for (String packageName : packages) {
            int versionCode = AppUpdateInfoAccessor.getApkVersion(context, packageName);
            if (AppUpdateInfoAccessor.getFlags(context, packageName) != -1
                    && versionCode > PackageInfoUtil.getVersionCode(context, packageName)) {
                download(packageName, versionCode, metered);
            }
        }
    }

    private synchronized void download(String packageName, int versionCode, boolean metered) {
        NeptuneDownloader downloader = PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
        String url = AppUpdateInfoAccessor.getDownloadUrl(context, packageName);
        if (downloader == null || TextUtils.isEmpty(url)) {
            return;
        }
        String prefName = AppUpdateInfoAccessor.getPrefName(packageName);
        long id = SharedPref.getLong(context, prefName, "id", -1L);
        if ((id >= 0 && downloader.isDownloading(context, id)) || verifyDownloadFile(packageName, getLocalFile(packageName), true)) {
            return;
        }
        ApkUpdateBean bean = AppUpdateInfoAccessor.generateApkUpdateBean(context, packageName);
        id = downloader.enqueue(context, url, bean.title, bean.text, packageName + "_" + versionCode + ".apk", metered, false);
        SharedPref.setLong(context, prefName, "id", id);
    }

    public void cancelDownload(Context context, String packageName) {
        String prefName = AppUpdateInfoAccessor.getPrefName(packageName);
        long id = SharedPref.getLong(context, prefName, "id", -1L);
        NeptuneDownloader downloader = PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
        if (id >= 0 && downloader != null) {
            downloader.cancel(context, id);
        }
        SharedPref.remove(context, prefName, "id");
    }

    /**
     * The downloaded APK of the stored offer of a package; null when it is not here.
     */
    public File getDownloadFileName(String packageName) {
        NeptuneDownloader downloader = PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
        if (downloader == null) {
            return null;
        }
        File file = new File(downloader.getNeptuneDownloadDir(context),
                packageName + "_" + AppUpdateInfoAccessor.getApkVersion(context, packageName) + ".apk");
        return file.isFile() ? file : null;
    }

    public File getLocalFile(String packageName) {
        return getDownloadFileName(packageName);
    }

    /**
     * True when the file is there and has the MD5 of the stored offer (any file, when the offer
     * names none); deleteInvalid deletes a file that fails.
     */
    public boolean verifyDownloadFile(String packageName, File file, boolean deleteInvalid) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String md5 = AppUpdateInfoAccessor.getFileMd5(context, packageName);
        boolean valid = TextUtils.isEmpty(md5) || md5.equalsIgnoreCase(Hex.encodeHexString(HashUtil.getFileHash("MD5", file)));
        if (!valid && deleteInvalid) {
            file.delete();
        }
        return valid;
    }
}
