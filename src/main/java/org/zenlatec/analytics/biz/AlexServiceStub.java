package org.zenlatec.analytics.biz;

import android.os.Bundle;

import org.zenlatec.analytics.AlexSettings;
import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.IStatusCallback;
import org.zenlatec.analytics.utils.StatsPrefs;

import alex.core.AnalyticsContext;

/**
 * The "xAlex" service. A new stub is made on every lookup, so all state lives in the process's
 * AnalyticsContext.
 */
public class AlexServiceStub extends ICrossProcessAlex.Stub {

    private static AnalyticsContext analytics() {
        return AnalyticsContext.getInstance(AlexManager.getContext());
    }

    @Override
    public void logEvent(String configClassName) {
        analytics().start(configClassName);
    }

    @Override
    public void registerListener(IStatusCallback callback) {
        analytics().getCallbacks().register(callback);
    }

    @Override
    public void unregisterListener(IStatusCallback callback) {
        analytics().getCallbacks().unregister(callback);
    }

    @Override
    public void setUserProperties(Bundle status) {
        analytics().dispatchStatus(status);
    }

    @Override
    public void configure(int ordinal, int value) {
        AlexSettings.setByOrdinal(ordinal, value);
    }

    @Override
    public long getLastEventTime(int ordinal) {
        return AlexThreshold.getLongValue(ordinal);
    }

    @Override
    public boolean isFeatureSupported(int ordinal) {
        return AlexThreshold.getBooleanValue(ordinal);
    }

    @Override
    public void setEnabled(boolean enable) {
        StatsPrefs.setDataCollectionEnabled(enable);
    }

    @Override
    public boolean isReady() {
        return StatsPrefs.isDataCollectionEnabled();
    }

    @Override
    public void setDebugMode(boolean enable) {
        StatsPrefs.setStrictModeEnabled(enable);
    }

    @Override
    public boolean isInitialized() {
        return StatsPrefs.isStrictModeEnabled();
    }

    @Override
    public void logEventWithParams(String module, int eventId, Bundle params, int sessionId, int flushBehavior, long time,
                                   boolean encrypt, boolean secondaryProperties) {
        analytics().logEvent(module, eventId, params, sessionId, flushBehavior, time, encrypt, secondaryProperties, false);
    }

    @Override
    public void logEventAsync(String module, int eventId, Bundle params, int sessionId, int flushBehavior, long time,
                              boolean encrypt, boolean secondaryProperties) {
        analytics().logEvent(module, eventId, params, sessionId, flushBehavior, time, encrypt, secondaryProperties, true);
    }

    @Override
    public void endSession(String module) {
        analytics().flush(module);
    }

    @Override
    public void startSession(String name) {
        analytics().count(name);
    }

    @Override
    public int getServiceVersion() {
        return analytics().getFlushBehavior();
    }

    @Override
    public int queryStatus(int startedCount, int pid) {
        return analytics().queryStatus(startedCount, pid);
    }
}
