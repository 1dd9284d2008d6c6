/*
 * Installs a downloaded update APK for the given info. If the local file exists, it either shows
 * the unknown-sources guide, when the guide is requested and needed, or starts the install and
 * shows the install toast. Returns true only when the install was started; a missing file or the
 * guide path returns false.
 */
package nox.support;

import android.content.Context;

import com.miralor.data.NoxInfo;

import java.io.File;

import nox.guide.UnknownSourcesHelper;
import nox.toast.ToastShower;

import org.obvabex.common.utils.PackageOpUtil;

public class ApkInstaller {

    public static boolean installUpdate(Context context, NoxInfo info) {
        return installUpdateWithCheck(context, info, true);
    }

    public static boolean installUpdateWithCheck(Context context, NoxInfo info, boolean needUnknownSourcesGuide) {
        boolean result = false;
        File file = UpdateFiles.getLocalUpdateFile(context, info);
        if (file != null && file.exists()) {
            if (needUnknownSourcesGuide && UnknownSourcesHelper.needsGuide(context)) {
                UnknownSourcesHelper.showGuide(context, info);
            } else {
                PackageOpUtil.installAPK(context, file);
                ToastShower.showNormalInstallToast(context.getApplicationContext(), info);
                result = true;
            }
        }
        return result;
    }
}
