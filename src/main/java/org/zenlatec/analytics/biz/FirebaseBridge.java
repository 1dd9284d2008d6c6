package org.zenlatec.analytics.biz;

import android.os.Bundle;

/**
 * Hands events to the registered IFbLogger; without one they are dropped.
 */
public class FirebaseBridge {

    private static volatile IFbLogger logger;

    public static void setLogger(IFbLogger fbLogger) {
        logger = fbLogger;
    }

    public static void logEventWithBundle(String name, Bundle bundle) {
        IFbLogger fbLogger = logger;
        if (fbLogger != null) {
            fbLogger.logEvent(name, bundle);
        }
    }
}
