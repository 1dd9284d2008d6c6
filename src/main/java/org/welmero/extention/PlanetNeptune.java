/*
 * Sets up a process-wide entry point for remote config, install activation and app update checks.
 * install must run first: it stores the context, installs shared preferences, registers the
 * service supplier and starts the bootstrap. init then runs initServices once, under the class
 * lock; the heavier setup runs only when the config reports the persist process. Remote config
 * module calls go over a binder to RemoteConfigService. Activation, remote config and update
 * requests each build a model, stamp it with the version name and language, and send it through a
 * ZeusNetworkLayer that shares one network monitor.
 */
package org.welmero.extention;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.RemoteException;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import bolts.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import neptune.error.NeptuneException;
import neptune.sync.ActivationHandler;
import org.fates.af.AppsFlyerMain;
import org.fates.af.IStatisticsListener;
import org.bridevo.sharedpref.SharedPref;
import org.obvabex.common.utils.AdvertisingIdClientHelper;
import org.obvabex.common.utils.FantasyUtils;
import org.obvabex.common.utils.PackageInfoUtil;
import org.tellatix.Lausanne;
import org.welmero.INeptune;
import org.welmero.Neptune;
import org.welmero.NeptuneConfigBuilder;
import org.welmero.bean.ActivationBean;
import org.welmero.bean.AppUpdateBean;
import org.welmero.bean.BaseModuleBean;
import org.welmero.delegate.IModuleAccessor;
import org.welmero.delegate.INeptuneReporter;
import org.welmero.download.NeptuneDownloadInitializer;
import org.welmero.download.NeptuneDownloader;
import org.welmero.model.CheckFileUpdateModel;
import org.welmero.model.CheckFileUpdateParser;
import org.welmero.model.NeptuneParser;
import org.welmero.model.RemoteConfigRequest;
import org.welmero.model.RemoteConfigParser;
import org.welmero.model.ReportActivateModel;
import org.welmero.model.ReportActivateParser;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;
import org.welmero.update.AppUpdateHelper;
import org.welmero.update.AppUpdateInfoAccessor;
import org.welmero.update.AppUpdateManager;
import org.galsatia.IZeusNetworkMonitor;
import org.galsatia.ZeusNetworkCallback;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestResult;
import org.galsatia.model.FundamentalRequest;

/**
 * Neptune 用于承载与业务相关的功能，
 * 比如远程配置、安装激活、app更新等。
 */

public class PlanetNeptune {

    /**
     * Set to the Application in install, then replaced in init by its application context.
     * getContext returns null until install has run, so every method that uses the context needs
     * install first.
     */
    private static Context appContext;
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static PlanetNeptune instance = new PlanetNeptune();

    /**
     * Written only by install and read without a lock. It is the gate that init checks before it
     * does anything.
     */
    private static volatile boolean installed = false;

    /**
     * Set only inside the class-level lock in init, after initServices returns. reportActivation
     * reads it and does nothing while it is false.
     */
    private static boolean initialized = false;

    /**
     * One monitor shared by every network layer this class builds, whether the request is sync or
     * async.
     */
    private IZeusNetworkMonitor networkMonitor = new RetryChannelMonitor();

    /**
     * Stays null until initServices runs. verifyAppLocalUpdateFile and both execute paths
     * dereference it, so calling them before init throws a NullPointerException.
     */
    private NeptuneConfigBuilder neptuneConfig = null;

    /**
     * Guarded by its own monitor in add, remove and snapshot. Callers get only copies, never this
     * list.
     */
    private static List<INeptuneReporter> neptuneReporters = new ArrayList<>();

    @Keep
    public static String appLang = null;

    /**
     * While false, shouldReportInstall checks the user's agreement and AppsFlyerMain's license
     * judging stays enabled. setUncoupledFantasyAgree flips both together.
     */
    private static boolean uncoupledFantasyAgree = false;

    private PlanetNeptune() {
    }

    public static PlanetNeptune getInstance() {
        return instance;
    }

    /**
     * 在attach baseContext中调用
     */
    public static void install(Application context) {
        // A second call is a no-op, so the first Application passed in keeps ownership until init
        // replaces the context.
        if (installed) {
            return;
        }
        appContext = context;
        // Preferences are installed before the supplier registers and the bootstrap starts.
        // installed is set only at the end, so any exception in these steps leaves install free to
        // be retried.
        SharedPref.install(appContext);
        RemoteConfigService.registerServiceSupplier();
        neptune.boot.Bootstrap.start();
        installed = true;
    }

    public static void init(final Application application, final NeptuneConfigBuilder config) {
        if (!installed) {
            // Calling init before install fails fast, because shared preferences and the service
            // supplier would not be ready yet.
            throw new NeptuneException("fail,Please first in the Application.attachBaseContext call Neptune.install() method");
        }
        if (application.getResources() == null) {
            // If the Application has no resources, the process ends here without initializing
            // anything.
            System.exit(0);
            return;
        }

        // Locking on the class with an initialized check makes concurrent or repeated init calls
        // set up services only once. Later calls ignore their config.
        synchronized (PlanetNeptune.class) {
            if (!initialized) {
                Context context = application.getApplicationContext();
                // Falls back to the Application itself when getApplicationContext returns null.
                if (context == null) {
                    context = application;
                }
                // The config is checked before any state is written, so a config it rejects leaves
                // appContext and neptuneConfig unchanged.
                config.checkConfig(context);
                appContext = context;
                initServices(context, config);
                initialized = true;
            }
        }
    }

    private static void initServices(final Context context, NeptuneConfigBuilder config) {
        final PlanetNeptune instance = getInstance();
        final NeptuneConfigBuilder finalConfig = config;
        // The config is stored first, because later steps and any network call read it through
        // getNeptuneConfig.
        instance.neptuneConfig = config;

        // Fetching the advertising id can block, so it runs on a background thread and init does
        // not wait for it.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new AdvertisingIdClientHelper(appContext).connect();
                return null;
            }
        });
        Lausanne.init(context);

        CloudActionReceiver.register(context, finalConfig);

        // Statistics, downloads, install reporting and the scheduler start only in the persist
        // process. Other processes get just the receiver, Lausanne and the reporter.
        if (config.isRunningPersistProcess()) {

            AppsFlyerMain.setStatisticsListener(new IStatisticsListener() {
                @Override
                public void logEvent(int eventId, String eventName, Bundle eventValue) {
                    // The listener is looked up on each event rather than once, so whatever the
                    // config returns at that moment receives the event.
                    final org.welmero.statistics.IStatisticsListener statisticListener = finalConfig.getStatisticListener();
                    if (statisticListener != null) {
                        statisticListener.logEvent(eventId, eventName, eventValue);
                    }
                }
            });
            // The license-judging switch is set before AppsFlyerMain.init and mirrors
            // uncoupledFantasyAgree at this moment. Later changes go through
            // setUncoupledFantasyAgree.
            AppsFlyerMain.enableJudgeLicenseFunction(!uncoupledFantasyAgree);
            AppsFlyerMain.init(context);

            NeptuneDownloadInitializer.init(context);

            // Neptune.initShuMeng runs only when shouldReportInstall allows it.
            if(instance.shouldReportInstall()) {
                Neptune.initShuMeng(context);
            }

            NeptuneScheduler.onAppStart(context);
        }

        // The reporter is loaded by class name. When newInstanceForClassName returns null, nothing
        // is added and init goes on.
        INeptuneReporter reporter = (INeptuneReporter) Neptune.newInstanceForClassName("org.pelrivel.PelriVel");
        if (reporter != null) {
            addNeptuneReporter(reporter);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * 添加模块, Neptune 会根据此模块进行RC的更新
     */
    public static void addRemoteConfigModule(List<String> modules) {
        // A null or empty list returns at once, so no binder call is made.
        if (modules == null || modules.isEmpty()) {
            return;
        }

        try {
            // The call goes through the binder service. If the service is unavailable or a
            // RemoteException occurs, the modules are silently dropped.
            INeptune service = RemoteConfigService.getService(PlanetNeptune.getContext());
            if (service != null) {
                service.addRemoteConfigModule(modules);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * 移除addRemoteConfigModule 添加的模块
     */
    public static void removeRemoteConfigModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return;
        }
        try {
            INeptune service = RemoteConfigService.getService(PlanetNeptune.getContext());
            if (service != null) {
                service.removeRemoteConfigModule(module);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * @param accessor ModuleAccessor 的类, 以类名传给服务
     */
    public static void addRemoteConfigModuleAccessor(List<Class<? extends IModuleAccessor>> accessor) {
        // Only class names cross the binder, so the service side must be able to load these
        // classes by name.
        if (accessor == null || accessor.isEmpty()) {
            return;
        }
        // Four is only the starting capacity; the list grows to hold every accessor.
        List<String> classNames = new ArrayList<>(4);
        for (Class<? extends IModuleAccessor> cls : accessor) {
            classNames.add(cls.getName());
        }
        try {
            INeptune service = RemoteConfigService.getService(PlanetNeptune.getContext());
            if (service != null) {
                service.setRemoteConfigModules(classNames);
            }
        } catch (RemoteException ignored) {
        }
    }

    public static void onMainActivityStart() {
        onMainActivityStart(null);
    }

    public static void onMainActivityStart(String windowName) {
        // getContext must already be set by install, or the next calls throw a
        // NullPointerException.
        final Context context = getContext();
        final Intent intent = new Intent("org.welmero.act.mainactivity.start");
        intent.putExtra("on_main_activity_start_window_name", windowName);
        // Setting the package limits the broadcast to receivers inside this app. windowName may be
        // null and is sent as is.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean addNeptuneReporter(INeptuneReporter reporter) {
        synchronized (neptuneReporters) {
            return neptuneReporters.add(reporter);
        }
    }

    public static boolean removeNeptuneReporter(INeptuneReporter reporter) {
        synchronized (neptuneReporters) {
            return neptuneReporters.remove(reporter);
        }
    }

    /**
     * Returns a read-only snapshot of the list, copied under the list lock. Later adds and
     * removes do not show through it.
     */
    public static List<INeptuneReporter> getNeptuneReporterList() {
        List<INeptuneReporter> reporters;
        synchronized (neptuneReporters) {
            reporters = Collections.unmodifiableList(new ArrayList<>(neptuneReporters));
        }
        return reporters;
    }

    public static void onRemoteConfigUpdate() {
    }

    public static long getLastLastUpdateInstallVersionCode(Context cnt) {
        // Returns 0 when nothing has been stored; shouldReportInstall treats 0 as no record.
        return SharedPref.getLong(cnt, "neptuneplus_pref", "sp_last_last_update_ins_vc", 0L);
    }

    private static String getAppLang(Context context) {
        // A non-empty override wins. null or "" falls through to the device locale.
        if (!TextUtils.isEmpty(appLang)) {
            return appLang;
        } else {
            return resolveDeviceLang(context);
        }
    }

    private static String resolveDeviceLang(Context context) {
        // This default is returned whenever reading the configuration throws.
        String appLang = "en_US";
        try {
            Configuration config = context.getResources().getConfiguration();
            // From API 24, the first entry of the locale list is used; older versions read the
            // single config.locale.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // API level 24 and later
                LocaleList localeList = config.getLocales();
                appLang = joinLocale(localeList.get(0));
            } else {
                appLang = joinLocale(config.locale);
            }
        } catch (Exception e) {
        }
        return appLang;
    }

    private static String joinLocale(Locale locale) {
        // Joins language and country with an underscore, for example French in Canada gives
        // "fr_CA". An empty country still adds the separator, so "en" with no country gives "en_".
        return TextUtils.join("_", new String[]{locale.getLanguage(), locale.getCountry()});
    }

    public NeptuneConfigBuilder getNeptuneConfig() {
        return neptuneConfig;
    }

    public IZeusNetworkMonitor getNetworkMonitor() {
        return networkMonitor;
    }

    public void reportActivation(String reason, String referrer, final ZeusNetworkCallback<ActivationBean> callback) {
        // Before init this returns without a request, and the callback is never called.
        if (initialized) {
            ReportActivateModel activateModel = new ReportActivateModel(getContext(), reason, referrer);
            ZeusNetworkCallback<ActivationBean> wrapCallback = new ZeusNetworkCallback<ActivationBean>() {

                @Override
                public void onFinished(ZeusRequestResult<ActivationBean> result) {
                    // The activation result is applied and broadcast before the caller's callback
                    // sees it.
                    handleActivation(result);
                    if (callback != null) {
                        callback.onFinished(result);
                    }
                }

                @Override
                public void onFail(Exception e) {
                    // Failures go only to the caller; handleActivation does not run.
                    if (callback != null) {
                        callback.onFail(e);
                    }
                }

            };

            // Activation is the only request sent with retryOnFail set to true.
            asyncExecuteInternal(activateModel, wrapCallback, new ReportActivateParser(getContext(), reason), true);
        }
    }

    /**
     * Blocking version of reportActivation with no referrer; it also retries on failure and
     * applies the result before returning it.
     */
    ZeusRequestResult<ActivationBean> activate(String reason) {
        ReportActivateModel activateModel = new ReportActivateModel(getContext(), reason, null);
        ZeusRequestResult<ActivationBean> result = executeInternal(activateModel, new ReportActivateParser(getContext(), reason), true);
        handleActivation(result);
        return result;
    }

    private void handleActivation(ZeusRequestResult<ActivationBean> result) {
        // result.obj may be null, and it is passed to ActivationHandler.apply as is.
        ActivationBean activate = result.obj;
        ActivationHandler.apply(getContext(), activate);
        // The activation broadcast goes out only when the bean exists and carries a non-empty
        // clientId.
        if (activate != null && !TextUtils.isEmpty(activate.clientId)) {
            CloudActionReceiver.sendActivationBroadcast(getContext(), activate);
        }

    }

    public static final String CHECK_REMOTE_CONFIG_TYPE_AUTO = "auto";

    ZeusRequestResult executeRemoteConfig(@Nullable List<BaseModuleBean> commitModules) {
        // The start event is logged before the blocking request. The same type string goes to both
        // the bundle and the parser.
        NeptuneStatistics.logEvent(67280501, NeptuneStatisticsHelper.createRemoteConfigStartBundle(CHECK_REMOTE_CONFIG_TYPE_AUTO, commitModules), true);
        long timeStart = System.currentTimeMillis();
        ZeusRequestResult result = executeModel(new RemoteConfigRequest(getContext(), commitModules), new RemoteConfigParser(getContext(), CHECK_REMOTE_CONFIG_TYPE_AUTO));
        long timeCost = System.currentTimeMillis() - timeStart;
        // This path logs an end event only when zeusErrorCode is -1; other codes log no end event
        // here.
        if (result.zeusErrorCode == -1) {
            NeptuneStatistics.logEvent(67280501, NeptuneStatisticsHelper.createRemoteConfigEndBundle(CHECK_REMOTE_CONFIG_TYPE_AUTO, timeCost,
                    result.zeusErrorCode, -1, "NULL", -1, "NULL", "NULL"), true);
        }
        return result;
    }

    public static final String CHECK_APP_UPDATE_TYPE_AUTO = "auto";
    public static final String CHECK_APP_UPDATE_TYPE_PENDING = "pending";
    public static final String CHECK_APP_UPDATE_TYPE_MANUAL = "manual";

    /**
     * 异步，不会阻塞当前线程
     */
    public void checkAppUpdate(String reqType, final ZeusNetworkCallback<AppUpdateBean> callback) {
        // Logs the check event and returns at once. The request runs without retry, and its result
        // reaches the caller only through the callback.
        NeptuneStatistics.logEvent(67297653, NeptuneStatisticsHelper.createCheckUpdateBundle(reqType), true);
        asyncExecuteModel(new CheckFileUpdateModel(getContext()), callback, new CheckFileUpdateParser(getContext(), reqType));
    }

    /**
     * 同步的，会阻塞一段时间，不建议在主线程中使用
     */
    public ZeusRequestResult checkAppUpdate(String reqType) {
        NeptuneStatistics.logEvent(67297653, NeptuneStatisticsHelper.createCheckUpdateBundle(reqType), true);
        //计算接口耗时
        long timeStart = System.currentTimeMillis();
        ZeusRequestResult result = executeModel(new CheckFileUpdateModel(getContext()), new CheckFileUpdateParser(getContext(), reqType));
        long timeCost = System.currentTimeMillis() - timeStart;
        //收集接口耗时
        if (result.zeusErrorCode == -1) {
            NeptuneStatistics.logEvent(67297653, NeptuneStatisticsHelper.createCheckUpdateFinishedBundle(reqType, result.zeusErrorCode,
                    timeCost, 0, false, 0), true);
        }
        return result;
    }

    @Nullable
    public List<String> getAppUpdateList(Context context) {
        // May return null, for example when no list has been stored.
        return SharedPref.getStringList(context, "bv", "p_a");
    }

    public void cancelDownloadUpdateApp(String packageName) {
        Context context = getContext();
        AppUpdateManager.getInstance(context).cancelDownload(context, packageName);
    }

    public File getAppLocalUpdateFile(String packageName) {
        return AppUpdateManager.getInstance(getContext()).getLocalFile(packageName);
    }

    /**
     * 验证本地包文件是否完整；downloading的包不会去验证
     */
    public boolean verifyAppLocalUpdateFile(String packageName, File localFile) {
        // Needs init to have run, since getNeptuneConfig is dereferenced here.
        NeptuneDownloader downloader = PlanetNeptune.getInstance().getNeptuneConfig().getDownloader();
        if (downloader != null) {
            Context context = PlanetNeptune.getContext();
            // The download id is stored per package. -1 means none was recorded, and then
            // verification goes ahead.
            long downloadId = SharedPref.getLong(context, AppUpdateInfoAccessor.getPrefName(packageName), "id", -1L);
            // A package still being downloaded reports false without any check on the file.
            if (downloadId >= 0 && downloader.isDownloading(downloader.queryDownloadStatus(context, downloadId))) {
                return false;
            }

        }
        return AppUpdateManager.getInstance(getContext()).verifyDownloadFile(packageName, localFile, true);
    }

    /**
     * neptune 提供给业务主动处理前台时机的入口
     */
    @WorkerThread
    public void processForegroundUpdate() {
        // Work is posted to a background task and the method returns at once. prepare runs before
        // the pending-download check in that task.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                final Context context = getContext();
                AppUpdateHelper.prepare(context);
                AppUpdateManager updateManager = AppUpdateManager.getInstance(context);
                updateManager.checkPendingDownload(false, CHECK_APP_UPDATE_TYPE_PENDING);
                return null;
            }
        });
    }

    //commn protocol section
    public <T> void asyncExecuteModel(FundamentalRequest model, final ZeusNetworkCallback<T> callback, NeptuneParser<T> parser) {
        asyncExecuteInternal(model, callback, parser, false);
    }

    /**
     * Mutates the caller's model by setting version name and language, then sends it with the
     * shared monitor. Needs init, as getNeptuneConfig is dereferenced.
     */
    private <T> void asyncExecuteInternal(FundamentalRequest model, final ZeusNetworkCallback<T> callback, NeptuneParser<T> parser, boolean retryOnFail) {
        NeptuneConfigBuilder config = getNeptuneConfig();
        model.setAppVersionName(config.getVersionName());
        model.appLang = getAppLang(getContext());
        ZeusNetworkLayer layer = new ZeusNetworkLayer(getContext(), model, parser, retryOnFail);
        layer.setMonitor(networkMonitor);
        layer.asyncExecute(callback);
    }

    public <T> ZeusRequestResult<T> executeModel(FundamentalRequest model, NeptuneParser<T> parser) {
        return executeInternal(model, parser, false);
    }

    /**
     * Blocking twin of asyncExecuteInternal: same model stamping and monitor, but it returns the
     * layer's result on the calling thread.
     */
    private <T> ZeusRequestResult<T> executeInternal(FundamentalRequest model, NeptuneParser<T> parser, boolean retryOnFail) {
        NeptuneConfigBuilder config = getNeptuneConfig();
        model.setAppVersionName(config.getVersionName());
        model.appLang = getAppLang(getContext());
        ZeusNetworkLayer layer = new ZeusNetworkLayer(getContext(), model, parser, retryOnFail);
        layer.setMonitor(networkMonitor);
        return layer.execute();

    }

    boolean shouldReportInstall() {
        // Starts true, so when the flag is uncoupled, or the stored version code differs from the
        // current one, install is reported without checking agreement.
        boolean fantasyAgree = true;
        if (!uncoupledFantasyAgree) {
            long lastLastUpdateInstallVcode = getLastLastUpdateInstallVersionCode(appContext);
            // 版本未变或无记录时才按用户同意状态决定
            if (lastLastUpdateInstallVcode == 0 || PackageInfoUtil.getSelfVersionCode(appContext) == lastLastUpdateInstallVcode) {
                fantasyAgree = FantasyUtils.isFantasyAgree(appContext);
            }
        }
        return fantasyAgree;
    }

    public static void setUncoupledFantasyAgree(Context cnt, boolean uncoupled) {
        // Updates the local flag and AppsFlyerMain's license judging together, then broadcasts the
        // change so other components can follow.
        uncoupledFantasyAgree = uncoupled;
        AppsFlyerMain.enableJudgeLicenseFunction(!uncoupled);
        CloudActionReceiver.sendUncoupledAgreeBroadcast(cnt);
    }

    static boolean isUncoupledFantasyAgree() {
        return uncoupledFantasyAgree;
    }
}
