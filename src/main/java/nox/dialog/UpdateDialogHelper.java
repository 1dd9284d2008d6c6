/*
 * Shows an update dialog for a NoxInfo. It picks the dialog implementation, wraps the caller's
 * update and later actions in callbacks that also log statistics events, and shows the result. The
 * link type and link URL reported with every click are derived once, before showing, and captured
 * by the wrappers. The show id read from the dialog is captured the same way, so all events from
 * one dialog share it.
 */
package nox.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.miralor.INoxAction;
import com.miralor.INoxDialog;
import com.miralor.core.UpdateManager;
import com.miralor.data.NoxInfo;

import java.io.File;

import nox.support.StatsBundles;

import org.obvabex.common.utils.GPUtil;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;

public class UpdateDialogHelper {

    /**
     * 这个函数是对外的Dialog展示的Api, 首先会请求UpdateManager拿到Dialog样式.
     *
     * @param activity     Activity
     * @param info         Info
     * @param source       Source
     * @param updateAction update action
     * @param laterAction  cancel or later
     * @return return dialog
     */
    public static Dialog showUpdateDialog(
            Activity activity, NoxInfo info, String source,
            INoxAction<Context> updateAction,
            INoxAction<Context> laterAction) {
        // must_show is always true on this path, so a custom dialog comes from the manual-update
        // factory and no previously tracked dialog is dismissed.
        INoxDialog updateDialog = buildDialog(activity, info, true);
        wireDialogActions(updateDialog, activity, source, updateAction, laterAction, info);
        return updateDialog.show(activity, info);
    }

    private static void wireDialogActions(final INoxDialog updateDialog,
                                          final Context activityContext,
                                          final String source,
                                          final INoxAction<Context> updateAction,
                                          final INoxAction<Context> laterAction,
                                          final NoxInfo info) {

        final long showId = updateDialog.getShowId();

        // Looked up once. When the package has a downloaded file, its absolute path replaces
        // info.action as the reported URL in the download and unknown cases.
        File downloadedFile =
                AppUpdateManager.getInstance(activityContext).getDownloadFileName(info.package_name);

        final String linkType;
        final String linkUrl;
        // Checks run in this order and the first match wins, so an info that is both a Play deep
        // link and a download is reported as gp. For example, with no link, no download flag and
        // no downloaded file, linkType is unknown and linkUrl is info.action.
        if (info.isGPDeepLink()) {
            linkType = "gp";
            linkUrl = info.action;
        } else if (info.isGWebViewLink()) {
            linkType = "webview";
            linkUrl = info.action;
        } else if (info.hasDeepLink()) {
            linkType = "dp";
            linkUrl = info.action;
        } else if (info.shouldDownloadNow() || info.shouldManualDownload()) {
            // Reported as install or non_install depending on whether the device allows installing
            // apps from outside the market.
            linkType = GPUtil.canInstallNonMarketApp(activityContext) ? "install" : "non_install";
            linkUrl = downloadedFile == null ? info.action : downloadedFile.getAbsolutePath();
        } else {
            linkType = "unknown";
            linkUrl = downloadedFile == null ? info.action : downloadedFile.getAbsolutePath();
        }

        // The raw INoxAction type is used, so call receives an Object and casts it to Context. Any
        // other argument throws ClassCastException.
        INoxAction<Context> withUpdateListener = new INoxAction() {
            @Override
            public boolean call(Object o) {
                return invoke((Context) o);
            }

            public boolean invoke(Context context) {
                // The click time is stored before the caller's action runs, so it is recorded even
                // if that action returns false or throws.
                AppUpdateInfoAccessor.setClickInstallTime(context, info.package_name);
                boolean ret = updateAction.call(context);

                // The caller's result is logged as 1 or 0 and then returned unchanged.
                NeptuneStatistics.logEvent(
                        67305333,
                        StatsBundles.createClickBundle(
                                showId,
                                source,
                                linkType, "dialog",
                                "install",
                                ret ? 1 : 0,
                                linkUrl,
                                info.version_code,
                                info.package_name,
                                info.getInstallType(context)
                        ),
                        true
                );
                return ret;
            }
        };

        // Runs the caller's later action and logs the click as cancel, together with that action's
        // result.
        INoxAction<Context> withLaterListener = new INoxAction() {
            @Override
            public boolean call(Object o) {
                return invoke((Context) o);
            }

            public boolean invoke(Context context) {
                boolean ret = laterAction.call(context);
                NeptuneStatistics.logEvent(
                        67305333,
                        StatsBundles.createClickBundle(
                                showId,
                                source,
                                linkType,
                                "dialog",
                                "cancel",
                                ret ? 1 : 0,
                                linkUrl,
                                info.version_code,
                                info.package_name,
                                info.getInstallType(context)
                        ),
                        true
                );
                return ret;
            }
        };

        // Wired to the dialog's cancel event (back press or outside touch). It runs the same later
        // action and logs the same cancel event as the later wrapper.
        INoxAction<Context> withCancelListener = new INoxAction() {
            @Override
            public boolean call(Object o) {
                return invoke((Context) o);
            }

            public boolean invoke(Context context) {
                boolean ret = laterAction.call(context);
                NeptuneStatistics.logEvent(
                        67305333,
                        StatsBundles.createClickBundle(
                                showId,
                                source,
                                linkType,
                                "dialog",
                                "cancel",
                                ret ? 1 : 0,
                                linkUrl,
                                info.version_code,
                                info.package_name,
                                info.getInstallType(context)
                        ),
                        true
                );
                return ret;
            }
        };

        updateDialog.setOnUpdateClickListener(withUpdateListener);
        updateDialog.setOnCancelClickListener(withCancelListener);
        updateDialog.setOnLaterClickListener(withLaterListener);

        // Logs a show event under the same show id and always reports success.
        updateDialog.setOnShowClickListener(new INoxAction() {
            @Override
            public boolean call(Object o) {
                return invoke((Context) o);
            }

            public boolean invoke(Context context) {
                NeptuneStatistics.logEvent(
                        67305333,
                        StatsBundles.createShowBundle(
                                showId,
                                source,
                                "dialog"
                        ),
                        true
                );
                return true;
            }
        });
    }

    /**
     * A system-style dialog is used whenever the info asks for one. Otherwise the config's factory
     * may supply a dialog, with CustomLayoutDialog as the fallback when the factory returns null.
     * The dialogs constructed here are always tracked, and they dismiss the previous dialog only
     * when must_show is false.
     */
    private static INoxDialog buildDialog(Activity activity, NoxInfo info, boolean must_show) {
        INoxDialog dialog;
        if (info.shouldUseDefaultSystemStyleDialog()) {
            dialog = new SystemUpdateDialog(!must_show, true);
        } else {
            dialog = must_show
                    ? UpdateManager.getInstance().getConfig().createManualUpdateDialog(activity, info)
                    : UpdateManager.getInstance().getConfig().createUpdateDialog(activity, info);
            if (dialog == null) {
                dialog = new CustomLayoutDialog(!must_show, true);
            }
        }
        return dialog;
    }
}
