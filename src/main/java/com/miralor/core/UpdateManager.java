/*
 * Coordinates app update checks around a single shared instance whose UpdateChecker is built when
 * the class loads. init stores the config and registers activity tracking and receivers. In the
 * persistent process it also queues a self-update look-up one second later, which flows through
 * handleUpdateBean, then onUpdateInfo, then scheduleDelayedCleanup. Manual checks first try the
 * locally loaded NoxInfo and call the remote checker only when that info cannot update; the
 * checker's result is routed through a ContextSafeAction, or else through the activity
 * ActivityTracker reports as current. The delayed cleanup reads the config stored by init, so it
 * relies on init having stored one.
 */
package com.miralor.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.util.Pair;
import android.widget.Toast;

import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import com.miralor.ContextSafeAction;
import com.miralor.DeepLinkHandler;
import com.miralor.NoxImageLoader;
import com.miralor.NoxInitConfig;
import com.miralor.NoxUpdateAction;
import com.miralor.R;
import com.miralor.data.NoxInfo;
import com.miralor.data.NoxInfoLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import nox.update.UpdateChecker;
import nox.update.UpdateManager.Builder;
import nox.update.UpdateManager.DefaultCheckerProvider;
import nox.support.UpdateFiles;
import nox.notification.UpdateNotifier;
import nox.receiver.PackageAddedReceiver;
import nox.receiver.ReceiverRegistrar;
import nox.util.ContextRunnable;
import nox.util.RunnableContinuation;
import nox.toast.ToastShower;

import org.welmero.bean.AppUpdateBean;
import org.welmero.bean.AppUpdateBean.ApkUpdateBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.DoNotDownloadHelper;
import org.welmero.update.DoNotDownloadHelper.Item;

public class UpdateManager {

    /**
     * Eager singleton: the constructor, and so initUpdater, runs during class initialization,
     * before the first getInstance call returns.
     */
    private static UpdateManager instance = new UpdateManager();

    private Builder factory;
    private NoxInitConfig config;
    private UpdateChecker updater;
    /**
     * Holds the token for the most recently scheduled cleanup, which lets a newer
     * scheduleDelayedCleanup call cancel one that is still waiting.
     */
    private CancellationTokenSource cancellationTokenSource;

    private UpdateManager() {
        initUpdater();
    }

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * Builds the checker once, from a Builder with the default provider; checkManualUpdate uses
     * this checker for its remote queries.
     */
    private void initUpdater() {
        factory = new Builder(new DefaultCheckerProvider());
        updater = factory.build().getChecker();
    }

    public NoxInitConfig getConfig() {
        return config;
    }

    /**
     * Returns quietly on a null application or config, but throws IllegalArgumentException when
     * the config has no image loader, before anything is stored or registered.
     */
    public void init(final Application application, NoxInitConfig config) {

        if (application == null) {
            return;
        }

        if (config == null) {
            return;
        }

        if (config.getImageLoader() == null) {
            throw new IllegalArgumentException("image loader is not init");
        }

        // Stored before the self-update task is queued, because that task can reach
        // scheduleDelayedCleanup, which reads the config.
        this.config = config;

        //注册记录activity的生命周期
        ActivityTracker.register(application);

        // Only the persistent process registers the package-added receiver and runs the
        // self-update look-up; any other process gets just activity tracking and the receiver
        // registrar.
        if (PlanetNeptune.getInstance().getNeptuneConfig().isRunningPersistProcess()) {

            PackageAddedReceiver.register(application);

            /**
             *  checker self-update apk
             */
            Task.delay(TimeUnit.SECONDS.toMillis(1)).continueWith(new Continuation<Void, Void>() {

                @Override
                public Void then(Task<Void> task) throws Exception {

                    // Runs on the background executor about one second after init and builds the
                    // update bean for this app's own package; a flags value below 0 means there is
                    // no usable record, so nothing is handled.
                    ApkUpdateBean apkUpdateBean = AppUpdateInfoAccessor.generateApkUpdateBean(application,
                            application.getPackageName());
                    if (apkUpdateBean.flags > -1) {
                        handleUpdateBean(application, apkUpdateBean);
                    }
                    return null;
                }

            }, Task.BACKGROUND_EXECUTOR);
        }

        //注册广播收发机
        ReceiverRegistrar.register(application);
    }

    /**
     * Schedules, ten minutes out, deletion of the update file, cancellation of its notifications
     * and a clear of the image loader, but only when the info has a record (flags not -1) and can
     * no longer update. Example: flags 0 with canUpdate false schedules cleanup; flags -1, or
     * canUpdate true, returns at once and leaves any earlier scheduled cleanup in place.
     */
    private void scheduleDelayedCleanup(Context context, final NoxInfo info) {

        if (info.flags == -1 || info.canUpdate()) {
            return;
        }

        // Cancelling the previous token stops an earlier cleanup that is still waiting on its
        // delay, so repeated update info restarts the ten-minute window instead of stacking tasks.
        if (cancellationTokenSource != null) {
            cancellationTokenSource.cancel();
        }

        cancellationTokenSource = new CancellationTokenSource();

        ContextRunnable runnable = new ContextRunnable(context) {
            @Override
            protected void onContextReady(Context ctx) {

                UpdateFiles.deleteUpdateFile(ctx, info);

                UpdateNotifier.cancelAll(ctx, info);

                NoxImageLoader loader = getConfig().getImageLoader();
                if (loader != null) {
                    loader.clear(ctx);
                }
            }
        };

        // TimeUnit turns 10 minutes into 600000 ms; the continuation runs on the background
        // executor and is skipped if its token is cancelled first.
        Task.delay(TimeUnit.MINUTES.toMillis(10))
                .continueWith(new RunnableContinuation(runnable), Task.BACKGROUND_EXECUTOR,
                        cancellationTokenSource.getToken());

    }

    /**
     * Static entry used by the self-update task: it looks up the installed PackageInfo for the
     * bean's package and passes the combined NoxInfo to the singleton. If the package is not
     * installed, NameNotFoundException is swallowed and nothing is scheduled.
     */
    public static void handleUpdateBean(Context context, ApkUpdateBean updateBean) {

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(updateBean.packageName, 0);
            NoxInfo info = new NoxInfo(updateBean, packageInfo);

            UpdateManager.getInstance().onUpdateInfo(context, info);

        } catch (PackageManager.NameNotFoundException e) {
            //do nothing
        }

    }

    /**
     * Forwards to scheduleDelayedCleanup; new update info triggers no other work here.
     */
    public void onUpdateInfo(Context context, NoxInfo info) {
        scheduleDelayedCleanup(context, info);
    }

    /**
     * Loads the stored info for packageName and calls doUpdate synchronously only when canUpdate
     * is true, returning whether it did so; a null pair or null info returns false without calling
     * the action.
     */
    public boolean updateIfAvailable(Context context, String packageName, @NonNull NoxUpdateAction updateAction) {

        boolean triggerUpdate = false;

        Pair<NoxInfo, ApkUpdateBean> pair = NoxInfoLoader.load(context, packageName);
        if (pair != null) {

            NoxInfo info = pair.first;

            if (info != null && info.canUpdate()) {
                triggerUpdate = true;
                updateAction.doUpdate(info);
            }

        }

        return triggerUpdate;
    }

    /**
     * Handles a user-started check. It shows the checking toast and stores failureAction. When the
     * locally loaded info can already update, it reports a 'from_local' bean to successAction and
     * runs doUpdate without calling the checker; otherwise it asks the checker and routes the
     * result through resultAction.
     */
    public void checkManualUpdate(Context context, final String packageName, @NonNull NoxUpdateAction updateAction,
            ContextSafeAction<AppUpdateBean> successAction,
            @NonNull ContextSafeAction<Context> failureAction) {

        ToastShower.showManualCheckToast(context);

        // Kept in a static holder, so each manual check replaces the action stored by the one
        // before it.
        FailureActionHolder.failureAction = failureAction;

        Pair<NoxInfo, ApkUpdateBean> pair = NoxInfoLoader.load(context, packageName);
        if (pair != null) {

            NoxInfo info = pair.first;

            // A flags value other than -1 means a previous update record exists, so this check is
            // recorded as a manual one.
            if (info.flags != -1) {
                //last appUpdateBean is available
                CheckRecorder.record(context.getApplicationContext(), "manual");
            }

            if (info.canUpdate()) {

                // Rebuilds an ApkUpdateBean field by field from the local NoxInfo, so
                // successAction receives an AppUpdateBean in the same form a remote result would
                // have.
                AppUpdateBean appUpdateBean = new AppUpdateBean("from_local", -1);
                ApkUpdateBean apkUpdateBean = new ApkUpdateBean(info.package_name, info.version_name, info.version_code,
                        info.title, info.flags, info.download_md5, info.merged_md5, info.download_url, info.action,
                        info.image_url, info.notification_image_url, info.style, info.text, info.notification_title,
                        info.notification_text, info.label, info.icon, info.button, info.download_size,
                        info.msgTimestamp);
                appUpdateBean.apkUpdateBeans.add(apkUpdateBean);

                if (successAction != null) {
                    try {
                        // If clone throws CloneNotSupportedException, the success callback is
                        // skipped, but doUpdate below still runs.
                        successAction.call(appUpdateBean.clone());
                    } catch (CloneNotSupportedException e) {
                        //ignore
                    }
                }

                updateAction.doUpdate(info);
                // Returning here means the remote checker is never called when the local info
                // already allows an update.
                return;
            }
        }

        //last appUpdateBean or store info is not available
        final ContextSafeAction<Pair<Integer, AppUpdateBean>> resultAction = new ContextSafeAction<Pair<Integer, AppUpdateBean>>(
                context.getApplicationContext()) {

            @Override
            protected void onCall(Context ctx, Pair<Integer, AppUpdateBean> pair) {
                // pair.first carries the checker's errorCode. Code 0 with a bean is success, and
                // -1 shows the generic failure toast. Any other code, or code 0 with no bean, runs
                // failureAction; for example, (0, null) reaches failureAction.
                if (pair.second != null && pair.first == 0) {

                    if (successAction != null) {
                        try {
                            successAction.call(pair.second.clone());
                        } catch (CloneNotSupportedException e) {
                            //ignore
                        }
                    }

                    // A null or empty bean list shows the already-latest toast. Otherwise the info
                    // is reloaded with NoxInfoLoader rather than built from the bean, and a null
                    // load also falls back to the already-latest toast.
                    if (pair.second.apkUpdateBeans == null || pair.second.apkUpdateBeans.isEmpty()) {
                        ToastShower.showAlreadyLatestToast(ctx, null);

                    } else {
                        Pair<NoxInfo, ApkUpdateBean> tPair = NoxInfoLoader.load(ctx, packageName);
                        if (tPair != null) {
                            NoxInfo info = tPair.first;
                            updateAction.doUpdate(info);
                        } else {
                            ToastShower.showAlreadyLatestToast(ctx, null);
                        }

                    }

                } else if (pair.first == -1) {
                    // The toast is posted through the UI-thread executor, so this branch works on
                    // whatever thread delivers the result.
                    final Context applicationContext = ctx.getApplicationContext();
                    Task.call(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Toast.makeText(applicationContext,
                                    applicationContext.getString(R.string.app_update_manual_check_fail_toast),
                                    Toast.LENGTH_SHORT).show();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);

                } else {
                    //update fail
                    failureAction.call(ctx);
                }

            }
        };

        // A null obj, or one that is not an AppUpdateBean, becomes a null bean, so with code 0
        // such a result runs failureAction.
        updater.checkUpdate(context, "manual", new UpdateChecker.UpdateCallback() {
            @Override
            public void onResult(boolean success, int errorCode, Object obj) {
                AppUpdateBean appUpdateBean = null;
                if ((obj != null) && (obj instanceof AppUpdateBean)) {
                    appUpdateBean = (AppUpdateBean) obj;
                }

                // When canCallSafely is false, the result is retried with the activity
                // ActivityTracker reports as current; if there is no such activity, the result is
                // dropped.
                if (resultAction.canCallSafely()) {
                    //call out safely
                    resultAction.call(new Pair<>(errorCode, appUpdateBean));

                } else {
                    //try to call out in last activity
                    Activity activity = ActivityTracker.getCurrentActivity();
                    if (activity != null) {
                        resultAction.tryWithOtherContext(activity, new Pair<>(errorCode, appUpdateBean));
                    }
                }
            }

        });

    }

    /**
     * Shows the no-update toast when called; its second Context argument is ignored.
     */
    public static class NoUpdateToastAction extends ContextSafeAction<Context> {

        public NoUpdateToastAction(Context context) {
            super(context);
        }

        @Override
        protected void onCall(Context ctx, Context context) {
            Toast.makeText(ctx.getApplicationContext(),
                    ctx.getString(R.string.app_update_manual_check_no_update_toast), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the stored info for packageName only when DoNotDownloadHelper says its bean still
     * needs a download; a missing record or a bean that needs no download gives null. Unlike
     * needsSelfUpdate, it does not check canUpdate.
     */
    public NoxInfo getDownloadableInfo(Context context, String packageName) {

        NoxInfo info = null;

        Pair<NoxInfo, ApkUpdateBean> pair = NoxInfoLoader.load(context, packageName);

        if (pair == null) {
            return info;
        }

        ApkUpdateBean bean = pair.second;

        Item downloadedItem = DoNotDownloadHelper.createItem(bean);
        boolean needDownload = DoNotDownloadHelper.getInstance(context).needDownload(downloadedItem);

        if (needDownload) {
            info = pair.first;
        }

        return info;
    }

    /**
     * Tries the config handler, then the market handler, then the web-view handler, and stops at
     * the first that handles the link. Returns false when info has no deep link.
     */
    public boolean handleDeepLink(Context context, NoxInfo info) {

        boolean handled = false;
        if (!info.hasDeepLink()) {
            return handled;
        }

        // Without a stored config, the config handler is skipped and the market handler is tried
        // first.
        if (config != null) {
            handled = config.handleDeepLink(context, info);
        }
        if (!handled) {
            handled = new DeepLinkHandler.MarketHandler().handleDeepLink(context, info, info.action);
        }
        if (!handled) {
            handled = new DeepLinkHandler.GWebViewHandler().handleDeepLink(context, info, info.action);
        }
        return handled;
    }

    /**
     * Checks this app's own package: the result is true only when the stored info can update and
     * DoNotDownloadHelper still wants its bean downloaded; with no stored record it is false.
     */
    public boolean needsSelfUpdate(Context context) {

        boolean needsUpdate = false;
        String packageName = context.getPackageName();

        Pair<NoxInfo, ApkUpdateBean> pair = NoxInfoLoader.load(context, packageName);

        if (pair == null) {
            return needsUpdate;
        }

        NoxInfo info = pair.first;

        if (info.canUpdate()) {
            ApkUpdateBean bean = pair.second;
            Item downloadedItem = DoNotDownloadHelper.createItem(bean);
            boolean needDownload = DoNotDownloadHelper.getInstance(context).needDownload(downloadedItem);

            needsUpdate = needDownload && info.canUpdate();
        }

        return needsUpdate;
    }
}
