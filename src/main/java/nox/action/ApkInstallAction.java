package nox.action;

import android.content.Context;

import com.miralor.INoxAction;
import com.miralor.data.NoxInfo;

import nox.support.ApkInstaller;
import nox.support.UpdateFiles;
import nox.toast.ToastShower;

import org.welmero.update.AppUpdateManager;

/**
 * Installs the downloaded update APK, or starts its download when the file is not ready yet.
 */
public class ApkInstallAction implements INoxAction<Context> {

    private final NoxInfo info;
    private final boolean needUnknownSourcesGuide;
    private final String source;

    public ApkInstallAction(NoxInfo info, boolean needUnknownSourcesGuide, String source) {
        this.info = info;
        this.needUnknownSourcesGuide = needUnknownSourcesGuide;
        this.source = source;
    }

    @Override
    public boolean call(Context context) {
        return installApk(context);
    }

    public boolean installApk(Context context) {
        if (UpdateFiles.isUpdateFileValid(context, info)) {
            return ApkInstaller.installUpdateWithCheck(context, info, needUnknownSourcesGuide);
        }
        AppUpdateManager.getInstance(context).checkDownloadRightNow(info.package_name, info.version_code,
                info.flags, source);
        ToastShower.showStartDownloadToast(context, info);
        return true;
    }
}
