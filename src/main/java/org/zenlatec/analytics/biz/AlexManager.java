/*
 * Connects the host app to a cross-process analytics service looked up by the name "xAlex", and
 * forwards config, events, thresholds and triggers to it. attachContext registers a supplier that
 * builds the service stub, and install requires that step first. install then records the config
 * class, runs the initializer and calls bindService, retrying once after 2000 ms on a background
 * executor if binding fails. Shared static state holds the application context, the config class
 * (whose non-null value gates uploads and triggers), a once-only flag for the global network
 * monitor, and callbacks queued until a service exists. Most service calls drop remote failures
 * and fall back to local defaults.
 */
package org.zenlatec.analytics.biz;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.support.annotation.CheckResult;
import android.support.annotation.Nullable;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.AlexConfigBuilder;
import org.zenlatec.analytics.AlexExternalModuleSource;
import org.zenlatec.analytics.AlexThreshold;
import org.bridevo.coreservice.CoreServiceManager;
import org.obvabex.common.utils.ProcessUtil;
import org.galsatia.ZeusGlobalMonitor;
import org.galsatia.ZeusNetworkLayer;
import org.galsatia.ZeusRequestResult;
import org.galsatia.ZeusRequestSession;

import alex.core.AlexExecutors;
import alex.net.AnalyticsRequest;
import alex.net.ResponseParser;
import alex.exception.AlexInstallException;
import alex.init.AlexInitializer;
import alex.trigger.AlexTrigger;

/**
 * Alex manager to initialize app analytics.
 */
public class AlexManager {

    /**
     * Read and written only under the AlexManager class lock; once true, later install calls
     * return early without repeating the config check or context update.
     */
    private static boolean sInstalled = false;
    /**
     * Application context used for every service lookup; attachContext always overwrites it, and
     * install replaces it with getApplicationContext when that is non-null.
     */
    private static Context sAppContext;

    /**
     * Mark that if binder service be registered.
     */
    private static volatile boolean sServiceRegistered = false;

    /**
     * Set once the global network monitor has been added.
     */
    private static final AtomicBoolean sMonitorAdded = new AtomicBoolean(false);

    /**
     * Asks CoreServiceManager for the "xAlex" service and converts its binder with
     * AlexServiceStub.asInterface; the result can be null, so every caller in this document checks
     * for null before use.
     */
    @CheckResult
    @Nullable
    public static ICrossProcessAlex getAlexService(Context context) {

        return (ICrossProcessAlex) CoreServiceManager.getService(context, "xAlex", new CoreServiceManager.BinderInterfaceSupplier() {
            @Override
            public IInterface asInterface(IBinder binder) {
                return AlexServiceStub.asInterface(binder);
            }
        });
    }

    /**
     * Registers the service supplier only while the volatile flag is false, but always stores the
     * given context; install throws AlexInstallException unless this has run first.
     */
    public static void attachContext(Application context) {

        if (!sServiceRegistered) {
            CoreServiceManager.registerServiceSupplier(new CoreServiceManager.ServiceSupplier() {
                @Override
                public IBinder get(Context context, String name) {
                    // The supplier answers only the "xAlex" name with a new stub and returns null
                    // for any other name.
                    if ("xAlex".equals(name)) {
                        return new AlexServiceStub();
                    }
                    return null;
                }
            });

            sServiceRegistered = true;
        }

        sAppContext = context;
    }

    /**
     * Installs the analytics; attachContext must have been called before.
     *
     * @param context         Application context
     * @param alexConfigCls   config class, must be a public static class
     */
    public static void install(Application context, Class<? extends AlexConfigBuilder> alexConfigCls) {

        // Precondition check: without a registered supplier, install fails with
        // AlexInstallException before touching any other state.
        if (!sServiceRegistered) {
            throw new AlexInstallException("fail,Please first in the Application.attachBaseContext call Alex.install() method");
        }

        synchronized (AlexManager.class) {
            if (sInstalled) {
                return;
            }

            // Instantiating the class by reflection checks that it has an accessible no-arg
            // constructor, which later newInstance calls rely on; any failure becomes a
            // RuntimeException, and a null class skips the check.
            if (alexConfigCls != null) {
                try {
                    Class.forName(alexConfigCls.getName()).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Must be a public static class。");
                }
            }

            Context appContext = context.getApplicationContext();
            if (appContext != null) {
                sAppContext = appContext;
            }

            // Set inside the lock, so a concurrent second caller returns at the check above and
            // only the first caller runs the steps after this block.
            sInstalled = true;
        }

        // isNotInstalled tests this field, not sInstalled. Uploads and triggers stay no-ops until
        // this assignment runs, and also when a null class was passed. It is set before the
        // initializer so that events logged from there find the config.
        sConfigClass = alexConfigCls;

        // Initializer manage
        AlexInitializer.initialize(context);

        // If the first bind fails (no service, or logEvent or sendProcessInfo threw), one retry
        // runs after 2000 ms on BACKGROUND_EXECUTOR; its result is ignored, and retryInstall can
        // try again later.
        if (!bindService(context, alexConfigCls)) {
            Task.delay(2000L)
                    .continueWith(new Continuation<Void, Void>() {

                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            bindService(context, alexConfigCls);
                            return null;
                        }
                    }, AlexExecutors.BACKGROUND_EXECUTOR);
        }
    }

    /**
     * Package-private re-bind that does nothing before install has set sInstalled, and also needs
     * both a stored context and a non-null config class.
     */
    static void retryInstall() {

        synchronized (AlexManager.class) {
            if (!sInstalled) {
                return;
            }
        }

        // The static fields are copied into locals so the null checks and the bindService call use
        // the same values.
        Context appContext = sAppContext;
        Class alexConfigCls = sConfigClass;
        if (appContext != null && alexConfigCls != null) {
            bindService((Application) appContext.getApplicationContext(), alexConfigCls);
        }
    }

    /**
     * Returns true only when the service was found and both logEvent and sendProcessInfo completed
     * without throwing. The global network monitor is added only on the first call.
     */
    private static boolean bindService(Application context, Class<? extends AlexConfigBuilder> alexConfigCls) {

        boolean founded = false;

        // compareAndSet ensures the monitor is added at most once even when install and the
        // delayed retry both reach bindService.
        if (sMonitorAdded.compareAndSet(false, true)) {
            // Each finished network request is passed to AlexLogger with its timing fields; the
            // throwable is turned into text by string concatenation, which yields "null" when
            // there is none.
            ZeusNetworkLayer.addGlobalMonitor(new ZeusGlobalMonitor() {
                @Override
                public void onRequestFinish(ZeusRequestSession session) {
                    AlexLogger.logNetworkRequest(session.getModuleName(), session.getUrl(), session.getRequestSize(), session.getResponseSize(), session.getLogId(),
                            session.getResultCode(), session.getIdleTimeBeforeProcess(), session.getConnectTime(), session.getResponseTime(), session.getResponseParseTime(), session.getLocalDataMakeUsedTime(),
                            session.getTotalTime(), session.getNetworkType(), session.getDNSLookupDuration(), "" + session.getThrowable());
                }
            });
        }

        ICrossProcessAlex alexServiceInterface = getAlexService(context);
        if (alexServiceInterface != null) {

            // Once a service is found, each callback queued by addInitCallback is sent through
            // addInitCallback again and the queue is then cleared, all under the list's own lock.
            synchronized (sPendingCallbacks) {
                for (Alex.InitCallback callback : sPendingCallbacks) {
                    addInitCallback(callback);
                }
                sPendingCallbacks.clear();
            }

            try {
                // The config class name is sent first, then the process info; founded becomes true
                // only if both return without throwing.
                alexServiceInterface.logEvent(alexConfigCls.getName());
                sendProcessInfo();
                founded = true;
            } catch (Exception e) {
                // do nothing.
            }

            // Activity lifecycle tracking is registered only after a fully successful bind.
            if (founded) {
                ActivityLifecycleTracker.register(context);
            }

        }

        return founded;
    }

    /**
     * With a service, the listener is registered remotely and any failure is dropped; without one,
     * it is queued once (a callback equal to one already queued is skipped) for bindService to
     * replay.
     */
    public static void addInitCallback(Alex.InitCallback initCallback) {

        ICrossProcessAlex alexServiceInterface = getAlexService(getContext());
        if (alexServiceInterface != null) {
            try {
                alexServiceInterface.registerListener(initCallback);
            } catch (Exception e) {
                // do nothing.
            }
        } else {
            synchronized (sPendingCallbacks) {
                if (!sPendingCallbacks.contains(initCallback)) {
                    sPendingCallbacks.add(initCallback);
                }
            }
        }
    }

    /**
     * Unregisters only from the service; a callback still waiting in the pending queue stays
     * there.
     */
    public static void removeInitCallback(Alex.InitCallback initCallback) {
        try {
            ICrossProcessAlex alexServiceInterface = getAlexService(getContext());
            if (alexServiceInterface != null) {
                alexServiceInterface.unregisterListener(initCallback);
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    public static Context getContext() {
        return sAppContext;
    }

    /**
     * Reports the current process name under type 4, going through the same asynchronous
     * sendBundle path as background events.
     */
    private static void sendProcessInfo() {

        Bundle user = new Bundle();
        user.putInt("a_bg_cad_key", 4);
        user.putString("pro_s_n", ProcessUtil.getCurrentProcessName());
        sendBundle(user);
    }

    /**
     * The given type is written unchanged under "a_bg_cad_key"; its meaning comes from the
     * callers.
     */
    static void sendBackgroundEvent(int type) {
        Bundle user = new Bundle();
        user.putInt("a_bg_cad_key", type);
        sendBundle(user);
    }

    /**
     * Returns before delivery because the work runs on BACKGROUND_EXECUTOR; the service is looked
     * up when the task runs, the bundle is sent only if it exists, and RemoteException or
     * SecurityException is dropped.
     */
    static void sendBundle(final Bundle bundle) {

        AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ICrossProcessAlex service = getAlexService(getContext());
                    if (service != null) {
                        service.setUserProperties(bundle);
                    }
                } catch (RemoteException | SecurityException e) {
                    // do nothing
                }
            }
        });
    }

    /**
     * The enum ordinal is the key sent to the service, so reordering AlexThreshold constants
     * changes which setting receives the value.
     */
    public static void setThreshold(final AlexThreshold threshold, final int value) {

        AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ICrossProcessAlex service = AlexManager.getAlexService(getContext());
                    if (service != null) {
                        service.configure(threshold.ordinal(), value);
                    }
                } catch (RemoteException | SecurityException e) {
                    // do nothing
                }
            }
        });
    }

    /**
     * Synchronous call that returns the service's value for the item's ordinal, or the item's own
     * getValue() when there is no service or the call throws RemoteException.
     */
    public static long getThresholdValue(AlexThreshold item) {
        try {
            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                return service.getLastEventTime(item.ordinal());
            }
        } catch (RemoteException e) {
            //
        }

        return item.getValue();
    }

    /**
     * Same fallback pattern: the service's answer when reachable, otherwise the item's local
     * isEnable().
     */
    public static boolean isThresholdEnabled(AlexThreshold item) {
        try {
            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                return service.isFeatureSupported(item.ordinal());
            }
        } catch (RemoteException e) {
            //
        }
        return item.isEnable();
    }

    /**
     * Does nothing until install has stored a config class; otherwise builds a fresh config,
     * request and parser on UPLOAD_EXECUTOR. A nonzero zeusErrorCode goes to onUploadFail, while
     * exceptions are dropped without calling it.
     */
    public static void uploadExternalModule(final Context context, final AlexExternalModuleSource externalSource) {

        if (isNotInstalled()) {
            return;
        }

        AlexExecutors.UPLOAD_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AlexConfigBuilder alexConfiger = sConfigClass.newInstance();
                    AnalyticsRequest request = new AnalyticsRequest(context, alexConfiger, externalSource);
                    ZeusNetworkLayer network = new ZeusNetworkLayer(context, request, new ResponseParser(context, externalSource));
                    ZeusRequestResult requestResult = network.execute();
                    if (requestResult.zeusErrorCode != 0) {
                        externalSource.onUploadFail(requestResult);
                    }
                } catch (Exception e) {
                    // do nothing.
                }
            }
        });
    }

    /**
     * Serves as the gate for uploadExternalModule and the immediate, delayed and counted trigger
     * methods.
     */
    private static boolean isNotInstalled() {
        return sConfigClass == null;
    }

    /**
     * Uploads the trigger for the given identifier.
     *
     * @param context    Context instance
     * @param identifier String instance
     * @throws Exception
     */
    public static void uploadTrigger(Context context, String identifier) throws Exception {
        // Has no install gate and catches nothing, so any failure, including one from creating the
        // config instance, reaches the caller.
        AlexTrigger.uploadTrigger(context, identifier, sConfigClass.newInstance());
    }

    /**
     * Each of these trigger methods acts only when LatestPropInfo.getBrandFlag returns 1, creates
     * a new config instance per call where one is passed, and swallows any exception.
     */
    public static void logImmediateTrigger(Context context, String identifier) {

        if (isNotInstalled()) {
            return;
        }

        try {
            if (1 == LatestPropInfo.getBrandFlag(context)) {
                AlexTrigger.logImmediateTrigger(context, identifier, sConfigClass.newInstance());
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    public static void logDelayedTrigger(Context context, String identifier) {

        if (isNotInstalled()) {
            return;
        }

        try {
            if (1 == LatestPropInfo.getBrandFlag(context)) {
                AlexTrigger.logDelayedTrigger(context, identifier, sConfigClass.newInstance());
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Same gating as the other triggers, but the counted trigger is sent without a config
     * instance.
     */
    public static void logCountedTrigger(Context context, String identifier) {

        if (isNotInstalled()) {
            return;
        }

        try {
            if (1 == LatestPropInfo.getBrandFlag(context)) {
                AlexTrigger.logCountedTrigger(context, identifier);
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Has no isNotInstalled check; without a config class the resulting exception is caught by the
     * block below.
     */
    public static void logTriggerByConfig(Context context, String identifier) {

        try {
            if (1 == LatestPropInfo.getBrandFlag(context)) {
                AlexTrigger.logTriggerByConfig(context, identifier, sConfigClass.newInstance());
            }
        } catch (Exception e) {
            // do nothing.
        }
    }

    /**
     * Config class recorded by install; each upload and trigger call creates a new instance of it.
     */
    private static Class<? extends AlexConfigBuilder> sConfigClass;

    /**
     * Enable or disable data collection in the service.
     */
    public static void setDataCollectionEnabled(boolean enable) {

        try {
            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                service.setEnabled(enable);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Returns the service's state, or true when no service is available.
     */
    public static boolean isCollectionEnabled() {
        try {
            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                return service.isReady();
            }
        } catch (Exception e) {
            //
        }
        return true;
    }

    /**
     * Returns the service's state, or true when no service is available.
     */
    public static boolean isStrictModeEnabled() {
        try {
            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                return service.isInitialized();
            }
        } catch (Exception e) {
            //
        }
        return true;
    }

    /**
     * Passes the flag to the service's setDebugMode; nothing happens when no service is reachable.
     */
    public static void setStrictModeEnabled(boolean enable) {

        try {

            ICrossProcessAlex service = getAlexService(getContext());
            if (service != null) {
                service.setDebugMode(enable);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * The logger is stored by FirebaseBridge, not by this class.
     */
    public static void setFbLogger(IFbLogger logger) {
        FirebaseBridge.setLogger(logger);
    }

    /**
     * Needs install to have set the config class; returns a new config, or null after printing the
     * stack trace when instantiation fails.
     */
    public static AlexConfigBuilder newConfigInstance() {
        try {
            return sConfigClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Callbacks added while no service is reachable; guarded by its own monitor and emptied by
     * bindService.
     */
    private static List<Alex.InitCallback> sPendingCallbacks = new ArrayList<>();

}
