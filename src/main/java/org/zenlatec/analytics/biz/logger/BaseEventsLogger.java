/*
 * Base for event loggers: each instance carries a module name, a flush mode ordinal, an encryption
 * flag and a secondary-properties flag, and sends events to the cross-process service on
 * BACKGROUND_EXECUTOR. dispatchEvent chooses between the logEventWithParams path and queueEvent's
 * logEventAsync path, based on a config instance created for each call. sendFlush ends the
 * module's session on the calling thread.
 */
package org.zenlatec.analytics.biz.logger;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.ICrossProcessAlex;

import alex.core.AlexExecutors;
import alex.validate.EventValidator;

@SuppressLint({"LongLogTag"})
public class BaseEventsLogger {

    protected String moduleName = "default";
    // Stored as an int ordinal so it can cross the process boundary; subclasses may change it
    // after construction.
    protected int flushBehavior = Alex.FlushBehavior.AUTO.ordinal();
    protected boolean enableEncrypt = false;
    protected boolean enableSecondaryProperties = true;
    
    public BaseEventsLogger(String moduleName, int flushBehavior, boolean enableEncrypt, boolean enableSecondaryProperties) {
        this.moduleName = moduleName;
        this.flushBehavior = flushBehavior;
        this.enableEncrypt = enableEncrypt;
        this.enableSecondaryProperties = enableSecondaryProperties;
    }

    // Creates a new config object for each event; in realtime mode the event is handed to
    // queueEvent instead.
    protected final void dispatchEvent(int eventName, @Nullable Bundle params, int sessionId) {

        if (AlexManager.newConfigInstance().isRealtimeMode()) {
            queueEvent(eventName, params, sessionId);
            return;
        }

        // The bundle is cloned on the caller's thread so later changes by the caller do not alter
        // the event, and the timestamp is taken now rather than when the task runs.
        Bundle parameters = params == null ? null : (Bundle)params.clone();
        final long databaseId = System.currentTimeMillis();

        AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                // Events that fail validation are dropped on the worker thread before any service
                // lookup.
                if(!EventValidator.validateEvent(eventName, parameters, moduleName)) {
                    return;
                }
                try {
                    ICrossProcessAlex service = AlexManager.getAlexService(AlexManager.getContext());
                    if (service != null) {
                        service.logEventWithParams(BaseEventsLogger.this.moduleName, eventName, parameters, sessionId,
                                BaseEventsLogger.this.flushBehavior, databaseId, BaseEventsLogger.this.enableEncrypt, BaseEventsLogger.this.enableSecondaryProperties);
                    }
                } catch (RemoteException e) {
                    // A remote failure on this path is reported as error code 3, while queueEvent
                    // reports 4, so the two paths can be told apart.
                    AlexLogger.logErrorCode(3);
                }
            }
        });
    }

    // Runs synchronously on the calling thread, unlike the event methods.
    protected final void sendFlush() {

        try {
            ICrossProcessAlex service = AlexManager.getAlexService(AlexManager.getContext());
            if (service != null) {
                service.endSession(moduleName);
            }
        } catch (RemoteException e) {
            // do nothing
        }
    }

    // Same clone, timestamp and validation steps as dispatchEvent, but sends through
    // logEventAsync; the decorator calls it directly when flushImmediately is set, which skips the
    // realtime check.
    protected final void queueEvent(int eventName, @Nullable Bundle parameters, int sessionId) {

        Bundle params = parameters == null ? null : (Bundle)parameters.clone();
        final long databaseId = System.currentTimeMillis();

        AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {

                if (!EventValidator.validateEvent(eventName, params, moduleName)) {
                    return;
                }

                try {
                    ICrossProcessAlex service = AlexManager.getAlexService(AlexManager.getContext());
                    if (service != null) {
                        service.logEventAsync(BaseEventsLogger.this.moduleName, eventName, params, sessionId,
                                BaseEventsLogger.this.flushBehavior, databaseId, BaseEventsLogger.this.enableEncrypt, BaseEventsLogger.this.enableSecondaryProperties);
                    }
                } catch (RemoteException e) {
                    AlexLogger.logErrorCode(4);
                }
            }
        });
    }

}
