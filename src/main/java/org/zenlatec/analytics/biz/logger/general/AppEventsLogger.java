/*
 * Public entry point for logging events under a module name. createLogger validates the name and
 * resolves the flush value, the Builder supplies defaults, and config() copies the settings into a
 * decorator for per-event options. Events go through dispatchEvent with session 0, while
 * countEvent uses the service's startSession or, when there is no service, an upload trigger.
 */
package org.zenlatec.analytics.biz.logger.general;

import alex.core.AlexExecutors;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.ICrossProcessAlex;

/**
 * Event logger to record any custom event and user stat.
 */
public class AppEventsLogger extends BaseAppEventsLogger implements IAppEventsLogger {

    private AppEventsLogger(String moduleName, int flushBehavior, boolean enableEncrypt, boolean enableSecondaryProperties) {
        super(moduleName, flushBehavior, enableEncrypt, enableSecondaryProperties);
    }

    /**
     * Both factories pass a null flush behavior, so the flush value is resolved from the service
     * when the logger is created.
     */
    public static AppEventsLogger newLogger() {
        return createLogger("default", null, false, true);
    }

    public static AppEventsLogger newLogger(String moduleName) {
        return createLogger(moduleName, null, false, true);
    }

    /**
     * Throws IllegalArgumentException for a null or empty name. A null flushBehavior takes the
     * service's getServiceVersion result, or AUTO's ordinal when there is no service or the call
     * fails; otherwise the given behavior's ordinal is used.
     */
    private static AppEventsLogger createLogger(String moduleName, Alex.FlushBehavior flushBehavior, boolean enableEncrypt, boolean enableSecondaryProperties) {

        if (TextUtils.isEmpty(moduleName)) {
            throw new IllegalArgumentException("module name can not be empty");
        }

        int flush = Alex.FlushBehavior.AUTO.ordinal();

        if (flushBehavior == null) {
            try {
                ICrossProcessAlex service = AlexManager.getAlexService(AlexManager.getContext());
                if (service != null) {
                    flush = service.getServiceVersion();
                }
            } catch (RemoteException e) {
                // do nothing.
            }
        } else {
            flush = flushBehavior.ordinal();
        }

        return new AppEventsLogger(moduleName, flush, enableEncrypt, enableSecondaryProperties);
    }

    /**
     * Copies the current settings into a new decorator; later changes on the decorator do not
     * affect this logger.
     */
    public AppEventsLoggerDecorator config() {
        return new AppEventsLoggerDecorator(this.moduleName, this.flushBehavior, this.enableEncrypt, this.enableSecondaryProperties);
    }

    @Override
    public AppEventsLogger logEvent(int id) {
        return logEvent(id, null);
    }

    @Override
    public AppEventsLogger logEvent(int id, Bundle parameters) {
        dispatchEvent(id, parameters, 0);
        return this;
    }

    @Override
    public void flush() {
        sendFlush();
    }

    /**
     * Int keys become their decimal string, so 42 is counted as "42".
     */
    public void countEvent(int key) {
        countEvent(String.valueOf(key));
    }

    /**
     * Fire-and-forget on BACKGROUND_EXECUTOR. With a service, the name goes to startSession;
     * without one, the fixed "count_event_cross" trigger is uploaded and the name is not used. All
     * exceptions are swallowed.
     */
    public void countEvent(final String name) {

        AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ICrossProcessAlex service = AlexManager.getAlexService(AlexManager.getContext());
                    if (service != null) {
                        service.startSession(name);
                    } else {
                        AlexManager.uploadTrigger(AlexManager.getContext(), "count_event_cross");
                    }
                } catch (RemoteException e) {
                    // do nothing
                } catch (Exception e) {
                    // do nothing
                }
            }
        });
    }

    /**
     * Always builds with a non-null flush behavior (AUTO by default), so unlike newLogger it never
     * asks the service; secondary properties are always enabled.
     */
    public static class Builder {
        private String moduleName = "default";
        private Alex.FlushBehavior flushBehavior = Alex.FlushBehavior.AUTO;
        private boolean enableEncrypt = false;
    
        public Builder() {
    
        }

        public Builder(String moduleName) {
            this.moduleName = moduleName;
        }
    
        /**
         * Passing false maps to EXPLICIT_ONLY.
         */
        public Builder enableAutoFlush(boolean isAutoFlush) {
            this.flushBehavior = isAutoFlush ? Alex.FlushBehavior.AUTO : Alex.FlushBehavior.EXPLICIT_ONLY;
            return this;
        }

        public Builder enableEncrypt(boolean enableEncrypt) {
            this.enableEncrypt = enableEncrypt;
            return this;
        }

        public AppEventsLogger build() {
            return AppEventsLogger.createLogger(this.moduleName, this.flushBehavior, this.enableEncrypt, true);
        }
    }

}
