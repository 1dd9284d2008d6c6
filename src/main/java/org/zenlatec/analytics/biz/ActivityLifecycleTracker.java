/*
 * Listens to activity lifecycle callbacks to produce analytics. It counts started activities and
 * asks a cross-process service for the foreground total to detect switches between foreground and
 * background. It measures use time from resume to pause and live time from the first create to
 * destroy, and logs per-activity start and stop events that share a timestamp key. A whitelist or
 * a blacklist of canonical class names, chosen by a threshold, decides which activities are
 * logged. register() installs one instance, and createTimeTrackListener() applies the same timing
 * to named views.
 */
package org.zenlatec.analytics.biz;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.utils.TaskDelayUtils;
import org.obvabex.common.utils.ProcessUtil;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Seeds the resume time so a pause that arrives before any resume still has a baseline.
     */
    static void register(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        lastResumeRealtime.set(SystemClock.elapsedRealtime());
    }

    /**
     * Both lists hold canonical names and are guarded by the class lock shared with isTracked,
     * because HashSet is not thread-safe. Local and anonymous classes have a null canonical name.
     */
    public synchronized static void addToBlacklist(List<Class<? extends Activity>> classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityBlacklist.add(clazz.getCanonicalName());
        }
    }

    @SafeVarargs
    public synchronized static void addToBlacklist(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityBlacklist.add(clazz.getCanonicalName());
        }
    }

    @SafeVarargs
    public synchronized static void removeFromBlacklist(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityBlacklist.remove(clazz.getCanonicalName());
        }
    }

    public synchronized static void addToWhitelist(List<Class<? extends Activity>> classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityWhitelist.add(clazz.getCanonicalName());
        }
    }

    @SafeVarargs
    public synchronized static void addToWhitelist(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityWhitelist.add(clazz.getCanonicalName());
        }
    }

    @SafeVarargs
    public synchronized static void removeFromWhitelist(Class<? extends Activity>... classes) {
        for (Class<? extends Activity> clazz : classes) {
            ActivityLifecycleTracker.activityWhitelist.remove(clazz.getCanonicalName());
        }
    }

    /**
     * Nothing is tracked while inner events are disabled. In whitelist mode only listed classes
     * are tracked; otherwise every class not blacklisted is.
     */
    private static synchronized boolean isTracked(Activity activity) {
        boolean result = false;
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT)) {
            if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_ACTIVITY_TRACKER_WHITE_LIST)) {
                result = activityWhitelist.contains(activity.getClass().getCanonicalName());
            } else {
                result = !ActivityLifecycleTracker.activityBlacklist.contains(activity.getClass().getCanonicalName());
            }
        }
        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (ActivityLifecycleTracker.isTracked(activity)) {
            logActivityCreated(activity);
        }
        // The first created activity sets the live-time start, and each create adds to the live
        // count that onActivityDestroyed decrements.
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
            if (liveStartTime.get() == 0) {
                liveStartTime.set(System.currentTimeMillis());
            }
            liveActivityCount.incrementAndGet();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Going from zero started activities to one means the app came to the foreground.
        if (startedActivityCount.get() == 0) {
            AlexLogger.getLogger().countEvent("xalex_switch_to_foreground");
            AlexManager.sendBackgroundEvent(2097152);
        }
        // The result is ignored here; the call only reports the new count to the service.
        queryForegroundCount(startedActivityCount.incrementAndGet());
        if (ActivityLifecycleTracker.isTracked(activity)) {
            // The wall-clock millis string is the key shared by the start event and the matching
            // stop event; two activities started in the same millisecond get the same key.
            String key = "" + System.currentTimeMillis();
            activityStartTimes.put(activity, key);
            logActivityStarted(activity, key);
        }
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            // elapsedRealtime is monotonic, so the use time measured at pause is not affected by
            // wall-clock changes.
            lastResumeRealtime.set(SystemClock.elapsedRealtime());
            Bundle bundle = new Bundle();
            bundle.putInt("a_bg_cad_key", 16);
            String currentProcessName = ProcessUtil.getCurrentProcessName();
            if (!TextUtils.isEmpty(currentProcessName)) {
                bundle.putString("b_k_p_n", currentProcessName);
                AlexManager.sendBundle(bundle);
            }
        }
    }

    @Override
    public synchronized void onActivityPaused(final Activity activity) {
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            final String currentProcessName = ProcessUtil.getCurrentProcessName();
            if (!TextUtils.isEmpty(currentProcessName)) {
                Bundle bundle = new Bundle();
                bundle.putInt("a_bg_cad_key", 32);
                bundle.putString("b_k_p_n", currentProcessName);
                long lastResumeRealtime1 = lastResumeRealtime.get();
                if (lastResumeRealtime1 == 0) {
                    lastResumeRealtime1 = SystemClock.elapsedRealtime();
                    lastResumeRealtime.set(lastResumeRealtime1);
                    AlexLogger.logErrorCode(12);
                }
                long duration = SystemClock.elapsedRealtime() - lastResumeRealtime1;
                bundle.putLong("b_k_p_u_t", duration);
                AlexManager.sendBundle(bundle);
                lastResumeRealtime.set(0);
                TaskDelayUtils.delayThenContinue(1200, new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        Bundle bundle = new Bundle();
                        bundle.putInt("a_bg_cad_key", 8);
                        bundle.putString("b_k_p_n", currentProcessName);
                        AlexManager.sendBundle(bundle);
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int count = startedActivityCount.decrementAndGet();
        String key = activityStartTimes.remove(activity);
        if (queryForegroundCount(count) == 0) {
            Bundle b = new Bundle();
            b.putInt("a_bg_cad_key", 512);
            AlexManager.sendBundle(b);
            long now = System.currentTimeMillis();
            long gap = now - lastStopTime;
            // gap is the time since the previous background switch. With the previous switch at
            // 10000 ms and now at 40000 ms, gap is 30000, so only the stop is logged. The first
            // switch sees lastStopTime 0, so the gap is huge and the flushing path is taken.
            if (gap >= 0 && gap <= 1000 * 60) {
                logActivityStoppedQuick(activity, key);
            } else {
                logActivityStoppedWithGap(activity, key, gap);
            }
            lastStopTime = now;
        } else {
            logActivityStoppedQuick(activity, key);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
            String currentProcessName = ProcessUtil.getCurrentProcessName();
            long end = System.currentTimeMillis();
            long start = liveStartTime.get();
            if (start == 0) {
                start = System.currentTimeMillis();
            }
            long duration = end - start;
            if (duration > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("a_bg_cad_key", 256);
                bundle.putString("b_k_p_n", currentProcessName);
                bundle.putLong("b_k_s_t_p", start);
                bundle.putLong("b_k_e_t_p", end);
                AlexManager.sendBundle(bundle);
                // When activities remain, the next destroy measures from this end, so consecutive
                // records do not overlap. The count drops when a record was sent, or when a start
                // was recorded but the duration is not positive (same millisecond, clock set back).
                if (liveActivityCount.decrementAndGet() == 0) {
                    liveStartTime.set(0L);
                } else {
                    liveStartTime.set(end);
                }
            } else if (liveStartTime.get() != 0 && liveActivityCount.decrementAndGet() == 0) {
                liveStartTime.set(0L);
            }
        }
    }

    /**
     * Returns 0 when the service is missing or the remote call fails.
     */
    private int queryForegroundCount(int count) {
        try {
            ICrossProcessAlex alexService = AlexManager.getAlexService(AlexManager.getContext());
            if (alexService != null) {
                return alexService.queryStatus(count, android.os.Process.myPid());
            }
        } catch (RemoteException ignored) {
        }
        return 0;
    }

    /**
     * The only caller passes a gap outside 0..60000, so a tracked activity always takes the
     * flushing stop. Bit 1 of the background flags marks an untracked activity.
     */
    private void logActivityStoppedWithGap(Activity activity, String key, long gap) {
        boolean enableFlush = !(gap >= 0 && gap <= 1000 * 60);
        int untrackedFlag = 0;
        if (ActivityLifecycleTracker.isTracked(activity)) {
            if (enableFlush) {
                logActivityStoppedAndFlush(activity, key);
            } else {
                logActivityStopped(activity, key);
            }
        } else {
            untrackedFlag = 1;
        }
        AlexManager.sendBackgroundEvent(untrackedFlag | 2 | 0x40 | 0x100000);
    }

    private void logActivityStoppedQuick(Activity activity, String key) {
        if (ActivityLifecycleTracker.isTracked(activity)) {
            logActivityStopped(activity, key);
        }
    }

    /**
     * The simple name plus the CRC32 of the canonical name keeps same-named activities in
     * different packages apart. getBytes uses the platform default charset.
     */
    private String buildActivityName(Activity activity) {
        CRC32 crc32 = new CRC32();
        crc32.update(activity.getClass().getCanonicalName().getBytes());
        long crcValue = crc32.getValue();
        return activity.getClass().getSimpleName() + "$" + crcValue;
    }

    private void logActivityCreated(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", buildActivityName(activity));
        AlexLogger.getLogger().logEvent(67262325, bundle);
    }

    private void logActivityStarted(Activity activity, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", buildActivityName(activity));
        // Starts time tracking under the key that logActivityStopped later passes to endTimeTrack.
        AlexLogger.getLogger().config().enableLogWithoutFlush()
                .startTimeTrack(key)
                .logEvent(67261557, bundle);
    }

    private void logActivityStopped(Activity activity, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", buildActivityName(activity));
        AlexLogger.getLogger().config().enableLogWithoutFlush()
                .endTimeTrack(key)
                .logEvent(67261813, bundle);
    }

    private void logActivityStoppedAndFlush(Activity activity, String key) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", buildActivityName(activity));
        AlexLogger.getLogger().config()
                .endTimeTrack(key)
                .enableFlushImmediately()
                .logEvent(67261813, bundle);
    }

    /**
     * The returned listener times views by name in the static trackedTimes map, so all listeners
     * share that state.
     */
    public static TimeTrackListener createTimeTrackListener() {
        return new TimeTrackListener() {
            @Override
            public void onViewStart(String viewName) {
                AlexLogger.getLogger().countEvent("xalex_switch_to_foreground");
                if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
                    long startTime = System.currentTimeMillis();
                    // A second start for the same name before an end removes the entry and drops
                    // that timing. Entries are only added while live-time tracking is on, so
                    // onViewEnd also reports use time only in that case.
                    Long trackedTime = trackedTimes.get(viewName);
                    if (trackedTime != null) {
                        trackedTimes.remove(viewName);
                    } else {
                        trackedTimes.put(viewName, startTime);
                    }
                }
            }

            @Override
            public void onViewEnd(String viewName) {
                Long trackedTime = trackedTimes.get(viewName);
                if (trackedTime != null && trackedTime != 0) {
                    long endTime = System.currentTimeMillis();
                    long liveTime = endTime - trackedTime;
                    if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
                        if (liveTime > 0) {
                            logViewLiveTime(viewName, trackedTime, endTime);
                        }
                    }
                    if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
                        if (liveTime > 0) {
                            logViewUseTime(viewName, liveTime);
                        }
                    }
                    trackedTimes.remove(viewName);
                }
            }

            @Override
            public void onViewDuration(String viewName, long realTime) {
                if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
                    if (realTime > 0) {
                        long currTime = System.currentTimeMillis();
                        logViewLiveTime(viewName, currTime - realTime, currTime);
                    }
                }
                if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
                    if (realTime > 0) {
                        logViewUseTime(viewName, realTime);
                    }
                }
            }
        };
    }

    /**
     * Uses the same code 256 as activity live time; the "_view" suffix keeps view records apart
     * from process names.
     */
    private static void logViewLiveTime(String viewName, long start, long end) {
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", 256);
        bundle.putString("b_k_p_n", viewName + "_view");
        bundle.putLong("b_k_s_t_p", start);
        bundle.putLong("b_k_e_t_p", end);
        AlexManager.sendBundle(bundle);
    }

    /**
     * Uses the use-time code 32 with a "_u_view" suffix.
     */
    private static void logViewUseTime(String viewName, long duration) {
        Bundle bundle = new Bundle();
        bundle.putInt("a_bg_cad_key", 32);
        bundle.putString("b_k_p_n", viewName + "_u_view");
        bundle.putLong("b_k_p_u_t", duration);
        AlexManager.sendBundle(bundle);
    }

    public static interface TimeTrackListener {

        void onViewStart(String viewName);

        void onViewEnd(String viewName);

        void onViewDuration(String viewName, long realTime);

    }

    /**
     * Per-instance state. It is read and written in the lifecycle callbacks, which the platform
     * delivers on the main thread.
     */
    private AtomicInteger startedActivityCount = new AtomicInteger(0);

    private long lastStopTime;

    /**
     * Holds each tracked activity until its stop removes it.
     */
    private HashMap<Activity, String> activityStartTimes = new HashMap<>(20);

    private static ConcurrentHashMap<String, Long> trackedTimes = new ConcurrentHashMap<>();

    private static HashSet<String> activityBlacklist = new HashSet<>(10);

    private static HashSet<String> activityWhitelist = new HashSet<>(10);

    /**
     * Static elapsedRealtime of the last resume; 0 means no resume is pending.
     */
    private static AtomicLong lastResumeRealtime = new AtomicLong(0L);

    /**
     * Wall-clock start of the current live span; 0 means none is recorded.
     */
    private AtomicLong liveStartTime = new AtomicLong(0L);

    private AtomicInteger liveActivityCount = new AtomicInteger(0);

}
