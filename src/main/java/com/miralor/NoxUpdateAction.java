/*
 * Decides on a background thread whether an update's APK should be downloaded and starts that
 * download, then runs the subclass's onUpdate on the UI thread. doUpdate wraps canUpdate in these
 * thread hops, while canUpdateSync runs the same check on the caller's thread and throws the
 * result away. canUpdate chains a do-not-download flag test, a stored-marker check, and a
 * comparison of server version, installed version and any APK already on disk with its signature.
 * When that comparison says no, it records a do-not-download item.
 */
package com.miralor;

import android.content.Context;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.miralor.data.NoxInfo;

import java.io.File;
import java.util.concurrent.Callable;

import nox.store.MarketUtils;
import nox.support.UpdateFiles;

import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.bean.AppUpdateBean;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;
import org.welmero.update.DoNotDownloadHelper;

public abstract class NoxUpdateAction {

    protected final Context context;
    private String source;
    /**
     * Taken from the wall clock in ms when the action is created, so each instance carries its own
     * show id.
     */
    private long showId = System.currentTimeMillis();

    public NoxUpdateAction(Context context, final String source) {
        this.context = context;
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public long getShowId() {
        return showId;
    }

    public abstract void onUpdate(final NoxInfo updateInfo);

    public final void doUpdate(final NoxInfo updateInfo) {
        Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return canUpdate(updateInfo);
            }
        }).continueWith(new Continuation<Boolean, Void>() {
            @Override
            public Void then(Task<Boolean> task) throws Exception {
                // onUpdate runs only when the background check returned true.
                if (task.getResult()) {
                    onUpdate(updateInfo);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public final void canUpdateSync(final NoxInfo updateInfo) {
        canUpdate(updateInfo);
    }

    /**
     * 判断一个应用是不是能直接下载 apk
     *
     * @return 是否能够更新
     */
    protected boolean canUpdate(final NoxInfo updateInfo) {
        boolean res = false;
        // A flags value of -1 short-circuits everything: nothing is compared or recorded, and the
        // result is false.
        boolean doNotDownloadFlag = updateInfo.flags == -1;
        if (!doNotDownloadFlag) {
            // Both the stored do-not-download check and updateInfo.canUpdate must pass. If either
            // fails, the method returns false without recording anything.
            if (needDownload(updateInfo) && updateInfo.canUpdate()) {
                res = checkNeedUpdate(updateInfo);
                if (res) {
                    AppUpdateManager instance = AppUpdateManager.getInstance(context);
                    // The package is saved first, and then AppUpdateManager is asked to check and
                    // start the download with the version, flags and source.
                    instance.saveUpdateApk(updateInfo.package_name);
                    instance.checkDownloadRightNow(updateInfo.package_name,
                            updateInfo.version_code,
                            updateInfo.flags,
                            getSource());
                } else {
                    // Only a failed version and signature comparison adds an item to
                    // DoNotDownloadHelper, the same helper that needDownload queries.
                    recordDoNotDownload(context, updateInfo);
                }
            }
        }

        return res;
    }

    private boolean checkNeedUpdate(NoxInfo info) {
        boolean res = false;

        // With an empty download_url, the update is refused when isUpdateAllowed is false. A
        // non-empty URL always passes this gate.
        if (TextUtils.isEmpty(info.download_url) && !isUpdateAllowed(context, info)) {
            return res;
        }

        //还未安装
        if (!PackageInfoUtil.isInstalled(context, info.package_name)) {
            File file = UpdateFiles.getLocalUpdateFile(context, info);
            if (file != null && file.exists()) {
                res = info.version_code >= UpdateFiles.getArchiveVersionCode(context, file.getAbsolutePath());
            } else {
                res = true;
            }
        } else {
            //已安装，但是要安装的比本地的好
            int serverVersionCode = info.version_code;
            // Equal codes count, so server 120 against installed 120 goes on. A lower server code
            // leaves the result false.
            if (serverVersionCode >= PackageInfoUtil.getVersionCode(context, info.package_name)) {
                File file = UpdateFiles.getLocalUpdateFile(context, info);
                //apk文件不存在
                if (file == null || !file.exists()) {
                    res = true;
                } else {
                    String currentCertDigest = UpdateFiles.getInstalledSignatureHex(context, info.package_name);//已安装的
                    String newCertDigest = UpdateFiles.getArchiveSignatureHex(context, file.getAbsolutePath());//新的
                    // When both signatures are readable and equal, the archive version rule is
                    // used. A mismatch, or a null on either side, gives true and allows a fresh
                    // download.
                    if (currentCertDigest != null && newCertDigest != null && currentCertDigest.equals(
                            newCertDigest)) {
                        res = serverVersionCode >= UpdateFiles.getArchiveVersionCode(context, file.getAbsolutePath());
                    } else {
                        res = true;
                    }
                }
            }
        }

        return res;
    }

    private boolean isUpdateAllowed(Context context, NoxInfo info) {
        // Passes when the info does not prefer the GP route, or when
        // MarketUtils.shouldUpdateThroughPlay agrees.
        return !info.preferUpdateThroughGP() || MarketUtils.shouldUpdateThroughPlay(context, info);
    }

    private boolean needDownload(NoxInfo info) {
        boolean needDownload = true;
        AppUpdateBean.ApkUpdateBean cur = AppUpdateInfoAccessor.generateApkUpdateBean(context,
                info.package_name);
        // Only a stored bean with flags above -1 is checked against DoNotDownloadHelper; otherwise
        // the answer stays true.
        if (cur.flags > -1) {
            DoNotDownloadHelper.Item item = DoNotDownloadHelper.createItem(cur);
            needDownload = DoNotDownloadHelper.getInstance(context)
                    .needDownload(item);
        }
        return needDownload;
    }

    private void recordDoNotDownload(Context context, NoxInfo info) {
        // The item is built from the stored update bean for the package rather than from info, the
        // same source that needDownload uses.
        AppUpdateBean.ApkUpdateBean cur = AppUpdateInfoAccessor.generateApkUpdateBean(context,
                info.package_name);
        if (cur.flags != -1) {
            DoNotDownloadHelper.Item item = DoNotDownloadHelper.createItem(cur);
            DoNotDownloadHelper.getInstance(context)
                    .add(item);
        }
    }
}
