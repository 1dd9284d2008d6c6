/*
 * A static entry point for the analytics library that forwards each call, mostly unchanged, to
 * AlexManager, ActivityLifecycleTracker, AlexLogger or the logger classes. install only attaches
 * the application context, while init hands AlexManager a config builder class. The remaining
 * methods register status callbacks, pick which activities the lifecycle tracker ignores or
 * watches, report how long floating views are shown, create event loggers, read and write
 * thresholds and on/off flags, and log network report settings or trigger checks.
 */
package org.zenlatec.analytics;

import alex.config.ReportConfig;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import java.util.List;

import alex.validate.EventValidator;
import org.zenlatec.analytics.biz.ActivityLifecycleTracker;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.IFbLogger;
import org.zenlatec.analytics.biz.logger.general.AppEventsLogger;
import org.zenlatec.analytics.biz.logger.particular.UploadEventsLogger;
import org.zenlatec.analytics.biz.logger.particular.VipEventsLogger;

public class Alex {
    public static void install(Application app) {
        AlexManager.attachContext(app);
    }

    public static void init(Application app, Class<? extends AlexConfigBuilder> configBuilderClass) {
        AlexManager.install(app, configBuilderClass);
    }

    /**
     * Subclasses only fill a bundle; collectStatus is final, so every entry always goes through
     * EventValidator.validateGlobalParam.
     */
    public static abstract class InitCallback extends IStatusCallback.StatusCallbackStub {

        @Override
        public final void collectStatus(final Bundle parameters) throws RemoteException {
            // A new bundle is used on each call, so keys filled in on an earlier call are not
            // carried over.
            final Bundle status = new Bundle();
            onCollectStatus(status);
            // Each key the subclass added is passed with its value, the caller's parameters bundle
            // and the local bundle to EventValidator.validateGlobalParam; this method itself
            // writes nothing into parameters.
            for (String key : status.keySet()) {
                if (!EventValidator.validateGlobalParam(key, status.get(key), parameters,
                    status)) {
                }
            }
        }

        /**
         * Implementations put their status entries into the given bundle, which starts out empty.
         */
        public abstract void onCollectStatus(Bundle statusBundle);
    }

    /**
     * Callbacks are held by AlexManager until unregisterCallBack removes the same object.
     */
    public static void registerCallBack(InitCallback callBack) {
        AlexManager.addInitCallback(callBack);
    }

    public static void unregisterCallBack(InitCallback callBack) {
        AlexManager.removeInitCallback(callBack);
    }

    /**
     * "Ignore" maps to the tracker's blacklist and "concerned" to its whitelist; the list and
     * varargs overloads feed the same tracker, but removal takes only varargs.
     */
    public static void addIgnoreActivityLifecycleTracker(List<Class<? extends Activity>> list) {
        ActivityLifecycleTracker.addToBlacklist(list);
    }

    public static void addIgnoreActivityLifecycleTracker(Class<? extends Activity>... activityClass) {
        ActivityLifecycleTracker.addToBlacklist(activityClass);
    }

    public static void removeIgnoreActivityLifecycleTracker(Class<? extends Activity>... activityClass) {
        ActivityLifecycleTracker.removeFromBlacklist(activityClass);
    }

    public static void addConcernedActivityLifecycleTracker(List<Class<? extends Activity>> list) {
        ActivityLifecycleTracker.addToWhitelist(list);
    }

    public static void addConcernedActivityLifecycleTracker(Class<? extends Activity>... activityClass) {
        ActivityLifecycleTracker.addToWhitelist(activityClass);
    }

    public static void removeConcernedActivityLifecycleTracker(Class<? extends Activity>... activityClass) {
        ActivityLifecycleTracker.removeFromWhitelist(activityClass);
    }

    /**
     * Each of these three calls asks for a new time-track listener; visible and gone report start
     * and end under a label, while the duration form reports a time that was already measured.
     */
    public static void onFloatingViewVisible(String label) {
        ActivityLifecycleTracker.createTimeTrackListener().onViewStart(label);
    }

    public static void onFloatingViewGone(String label) {
        ActivityLifecycleTracker.createTimeTrackListener().onViewEnd(label);
    }

    public static void onFloatingViewShownAtDuration(String label, long duration) {
        ActivityLifecycleTracker.createTimeTrackListener().onViewDuration(label, duration);
    }

    /**
     * There are three logger families, general, VIP and upload; only the general one can be
     * created or built with an id.
     */
    public static AppEventsLogger newLogger() {
        return AppEventsLogger.newLogger();
    }

    public static AppEventsLogger newLogger(@NonNull String id) {
        return AppEventsLogger.newLogger(id);
    }

    public static AppEventsLogger.Builder newLoggerBuilder() {
        return new AppEventsLogger.Builder();
    }

    public static AppEventsLogger.Builder newLoggerBuilder(@NonNull String id) {
        return new AppEventsLogger.Builder(id);
    }

    public static VipEventsLogger newVipLogger() {
        return VipEventsLogger.newLogger();
    }

    public static VipEventsLogger.Builder newVipLoggerBuilder() {
        return new VipEventsLogger.Builder();
    }

    public static UploadEventsLogger newUploadLogger() {
        return UploadEventsLogger.newLogger();
    }

    public static UploadEventsLogger.Builder newUploadLoggerBuilder() {
        return new UploadEventsLogger.Builder();
    }

    public static void setThreshold(AlexThreshold key, int value) {
        if (key.isBooleanType()) {
            
        }
        // The int value is passed through as is; enableDebugLogger uses this overload with 1 or 0.
        AlexManager.setThreshold(key, value);
    }

    public static void setThreshold(AlexThreshold key, boolean value) {
        // This key is forced on, so setThreshold(ENABLE_SCREEN_ON_OR_OFF_INNER_DOT, false) still
        // stores 1.
        if (AlexThreshold.ENABLE_SCREEN_ON_OR_OFF_INNER_DOT == key) {
            value = true;
        }
        if (!key.isBooleanType()) {
            
        }
        // Boolean thresholds are stored as 1 for true and 0 for false.
        AlexManager.setThreshold(key, value ? 1 : 0);
    }

    /**
     * Boolean thresholds are read through isThresholdEnabled, numeric ones through
     * getThresholdValue.
     */
    public static boolean getBooleanThreshold(AlexThreshold thresholdType) {
        return AlexManager.isThresholdEnabled(thresholdType);
    }

    public static long getLongThreshold(AlexThreshold threshold) {
        return AlexManager.getThresholdValue(threshold);
    }
    
    public static void enableDebugLogger(boolean enable) {
        setThreshold(AlexThreshold.ENABLE_DEBUG_LOGGER, enable ? 1 : 0);
    }

    public static void upload(Context context, AlexExternalModuleSource externalModuleSource) {
        AlexManager.uploadExternalModule(context, externalModuleSource);
    }
    
    public static void logNetworkMonitorEvent(ReportConfig monitorBo) {
        // A null config is ignored; otherwise every field is passed to logNetworkRequest in this
        // fixed order.
        if (monitorBo != null) {
            AlexLogger.logNetworkRequest(monitorBo.getClientId(),
                monitorBo.getOldClientId(),
                monitorBo.getSessionStartTime(),
                monitorBo.getSessionEndTime(),
                monitorBo.getServerUrl(),
                monitorBo.getAdvertisementServerUrl(),
                monitorBo.getForegroundDelay(),
                monitorBo.getBackgroundDelay(),
                monitorBo.getUploadInterval(),
                monitorBo.getRetryDelay(),
                monitorBo.getMaxWaitTime(),
                monitorBo.getMinWaitTime(),
                monitorBo.getSampleRate(),
                monitorBo.getLastUploadTime(),
                monitorBo.getVersionName());
        }
    }

    /**
     * The three trigger calls differ only in the AlexManager method used: immediate, delayed or
     * counted.
     */
    public static void compareRealtimeLogEventWithInterface(Context context, String eventId) {
        AlexManager.logImmediateTrigger(context, eventId);
    }

    public static void compareNonRealtimeLogEventWithInterface(Context context, String eventId) {
        AlexManager.logDelayedTrigger(context, eventId);
    }

    public static void compareCountEventWithNonRealtimeLogEvent(Context context, String eventId) {
        AlexManager.logCountedTrigger(context, eventId);
    }

    public static void registerFbLogger(IFbLogger logger) {
        AlexManager.setFbLogger(logger);
    }

    
    /**
     * Unlike the three triggers above, this one is chosen by a config key rather than an event id.
     */
    public static void compareAccuracy(Context context, String key) {
        AlexManager.logTriggerByConfig(context, key);
    }

    /**
     * Opening or closing the experience plan sets AlexManager's data collection flag, which
     * isExperiencePlanOpen reads back.
     */
    public static void openExperiencePlan() {
        AlexManager.setDataCollectionEnabled(true);
    }

    public static void closeExperiencePlan() {
        AlexManager.setDataCollectionEnabled(false);
    }

    public static boolean isExperiencePlanOpen() {
        return AlexManager.isCollectionEnabled();
    }

    /**
     * Strict mode is a separate on/off flag kept in AlexManager.
     */
    public static void openStrictMode() {
        AlexManager.setStrictModeEnabled(true);
    }

    public static void closeStrictMode() {
        AlexManager.setStrictModeEnabled(false);
    }
    
    public static boolean isStrictMode() {
        return AlexManager.isStrictModeEnabled();
    }

    /**
     * AlexConfigBuilder reports this setting as the ordinal, so AUTO is 0 and EXPLICIT_ONLY is 1;
     * reordering the constants changes those ints.
     */
    public enum FlushBehavior {
        AUTO,

        EXPLICIT_ONLY
    }
}
