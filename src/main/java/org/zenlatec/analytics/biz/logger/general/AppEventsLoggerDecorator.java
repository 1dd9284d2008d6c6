/*
 * Per-use wrapper created by AppEventsLogger.config() that adds a session id, an optional measured
 * duration, and a choice between dispatchEvent and queueEvent to each logged event. Setters return
 * this for chaining. A duration captured by endTimeTrack stays attached to every later event from
 * the same instance.
 */
package org.zenlatec.analytics.biz.logger.general;

import android.os.Bundle;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.utils.TimeRecorder;

/**
 * This is a wrap for AppEventsLogger.
 * Events logged through it are executed on a background thread.
 */
public final class AppEventsLoggerDecorator extends BaseAppEventsLogger implements IAppEventsLogger {

    private boolean flushImmediately = false;

    private int sessionId = 0;
    
    /**
     * -1 means no duration; any value of zero or more is added to events as "duration_l".
     */
    private long trackDuration = -1L;
    
    public AppEventsLoggerDecorator(String moduleName, int flushBehavior, boolean enableEncrypt, boolean enableSecondaryProperties) {
        super(moduleName, flushBehavior, enableEncrypt, enableSecondaryProperties);
    }

    /**
     * Only AUTO is changed to EXPLICIT_ONLY; any other flush value is left as it is.
     */
    public AppEventsLoggerDecorator enableLogWithoutFlush() {
        if (this.flushBehavior == Alex.FlushBehavior.AUTO.ordinal()) {
            this.flushBehavior = Alex.FlushBehavior.EXPLICIT_ONLY.ordinal();
        }
        return this;
    }

    public AppEventsLoggerDecorator enableFlushImmediately() {
        if (!flushImmediately) {
            flushImmediately = true;
        }
        return this;
    }

    public AppEventsLoggerDecorator setSessionId(int sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public AppEventsLoggerDecorator startTimeTrack(String trackId) {
        TimeRecorder.recordTimestamp(trackId);
        return this;
    }
    
    /**
     * A negative elapsed value is ignored, which keeps any duration recorded earlier.
     */
    public AppEventsLoggerDecorator endTimeTrack(String trackId) {
        long ret = TimeRecorder.getElapsedMillis(trackId);
        if (ret >= 0) {
            this.trackDuration = ret;
        }
        return this;
    }

    /**
     * Always returns a non-null bundle, writing into the caller's bundle when one is given, so
     * events from this class never carry null parameters.
     */
    private Bundle addDurationParam(Bundle bundle) {

        if (bundle == null) {
            bundle = new Bundle();
        }

        if (this.trackDuration >= 0) {
            bundle.putLong("duration_l", trackDuration);
        }

        return bundle;
    }

    @Override
    public AppEventsLoggerDecorator logEvent(int id) {
        return logEvent(id, null);
    }

    @Override
    public AppEventsLoggerDecorator logEvent(int id, Bundle parameters) {

        // With flushImmediately set, the event bypasses dispatchEvent's realtime check and goes
        // straight to queueEvent.
        parameters = addDurationParam(parameters);
        if (!this.flushImmediately) {
            dispatchEvent(id, parameters, sessionId);
        } else {
            queueEvent(id, parameters, sessionId);
        }

        return this;
    }

    @Override
    public void flush() {
        sendFlush();
    }

}
