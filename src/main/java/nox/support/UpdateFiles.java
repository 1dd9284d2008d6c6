/*
 * Helpers around an app's downloaded update file and APK metadata. They locate and delete the
 * local update file, and judge it valid only when no recorded download for it is still running and
 * the update manager verifies it. They also read signature hashes as hex from an installed package
 * or an APK archive, read an archive's version code, and take a channel string from a META-INF
 * entry of the installed APK.
 */
package nox.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.miralor.data.NoxInfo;

import java.io.File;

import org.bridevo.sharedpref.RegistrationUtil;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.Hex;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.download.NeptuneDownloader;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;

public class UpdateFiles {

    /**
     * The context is not used; the file is looked up by package name alone and may be null.
     */
    @Nullable
    public static File getLocalUpdateFile(Context context, NoxInfo noxInfo) {
        return PlanetNeptune.getInstance().getAppLocalUpdateFile(noxInfo.package_name);
    }

    public static boolean isUpdateFileValid(Context context, NoxInfo noxInfo) {
        boolean valid = false;
        NeptuneDownloader downloader = PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
        if (downloader != null) {
            // Download id stored in the package's update prefs; -1 means none was recorded.
            long id = SharedPref.getLong(context, AppUpdateInfoAccessor.getPrefName(noxInfo.package_name), "id", -1L);
            // A file whose download is still running is reported invalid without being verified.
            if (id >= 0 && downloader.isDownloading(downloader.queryDownloadStatus(context, id))) {
                return valid;
            }
        }
        valid = AppUpdateManager.getInstance(context).verifyDownloadFile(
                noxInfo.package_name, getLocalUpdateFile(context, noxInfo), false);
        return valid;
    }

    public static void deleteUpdateFile(Context context, NoxInfo noxInfo) {
        File file = getLocalUpdateFile(context, noxInfo);
        if (file != null) {
            file.delete();
        }
    }

    public static String getInstalledSignatureHex(Context context, String packageName) {
        return Hex.encodeHexString(PackageInfoUtil.getPackageSignature(context, packageName));
    }

    /**
     * Returns null when the archive cannot be parsed or the lookup throws.
     */
    public static String getArchiveSignatureHex(Context context, String pathFile) {
        String ret = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageArchiveInfo(pathFile, PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
        }
        if (packageInfo != null) {
            ret = Hex.encodeHexString(PackageInfoUtil.getSigHash(packageInfo.signatures));
        }
        return ret;
    }

    /**
     * Returns -1 when the archive cannot be parsed; unlike getArchiveSignatureHex, any exception
     * from the lookup propagates.
     */
    public static int getArchiveVersionCode(Context context, String pathFile) {
        int versionCode = -1;
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(pathFile, 0);
        if (packageInfo != null) versionCode = packageInfo.versionCode;
        return versionCode;
    }

    public static String getMetaChannel(Context context, String packageName) {

        String channel = "";

        PackageManager pm = context.getPackageManager();
        // A missing package, or any other exception in this block, leaves the channel as the empty
        // string.
        try {
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            String apkPath = ai.sourceDir;
            // The second underscore-separated field is the channel. Example: a value of a_b_c
            // splits into a, b and c, giving b. A value with no underscore leaves the channel
            // empty.
            String metaStr = RegistrationUtil.getMetaInfFileValue(apkPath, "META-INF/np_");
            if (TextUtils.isEmpty(metaStr)) {
                return "";
            }
            String[] split = metaStr.split("_");
            if (split != null && split.length >= 2) {
                channel = split[1];
                if (TextUtils.isEmpty(channel)) {
                    channel = "";
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return channel;

    }

}
