/*
 * Turns lifecycle messages into analytics actions. Each message is a Bundle with a bit-flag int
 * under "a_bg_cad_key", and dispatchEvents tests each bit on its own, so one message can start
 * several actions in the order written. The foreground and background bits keep a per-process
 * counter in processUseCounts under lockObject, and when every counted process is back at zero the
 * stored visible durations are reported. The report helpers run their work 300 ms later through
 * TaskDelayUtils. The visible-duration, live-time and screen-on reports are throttled by a
 * StatsPrefs timestamp: they send after two hours (one second in realtime mode) or when the clock
 * has gone backwards, and otherwise skip or accumulate.
 */
package alex.core;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.FirebaseBridge;
import org.zenlatec.analytics.utils.SharedPrefUtils;
import org.zenlatec.analytics.utils.StatsPrefs;
import org.zenlatec.analytics.utils.TaskDelayUtils;

import alex.init.AlexInitializer;

public class UsageTracker {
    /**
     * Supplies the analytics context and the config (realtime mode) read on every dispatch and
     * inside the delayed reports; it is set only by the constructor.
     */
    private AnalyticsHost host;

    UsageTracker(AnalyticsHost host) {
        this.host = host;
    }
    //app状态检测逻辑：判断各个进程是否处于前台，把处于前台的进程应用计数器加1
    private Map<String, AtomicInteger> processUseCounts = new ConcurrentHashMap<>();
    /**
     * Makes the containsKey-then-put or get-then-change steps on processUseCounts happen as one
     * unit; the concurrent map alone does not make that pair atomic.
     */
    private final Object lockObject = new Object();

    // Each bit of the status flags selects one action
    void dispatchEvents(Bundle data) {
        // Example: status 0x84 sets 0x4 and 0x80, so the visible-duration and live-time reports
        // are each scheduled twice; the timestamp each one saves before sending normally lets only
        // the first pass its interval check.
        AnalyticsContext ctx = host.getAnalytics();

        // A missing key reads as 0, so no branch runs and nothing is reported.
        int status = data.getInt("a_bg_cad_key", 0);
        if ((status & 0x200) == 0x200) {
            ctx.onAppStart();
        }
        if ((status & 0x1) == 0x1) {
            ctx.onAppPause();
        }
        if ((status & 0x2) == 0x2) {
            ctx.reportCode(2);
        }
        if ((status & 0x4) == 0x4) {
            // Process start records start counts, flushes any due visible-duration and live-time
            // totals, then marks the app started and reports the "process_start" lifecycle.
            reportProcessStart(data);
            reportAppVisibleDuration();
            reportLiveTime();
            ctx.onAppStart();
            AlexInitializer.reportLifecycle(AlexManager.getContext(),host.getConfig(),"process_start");
        }
        if ((status & 0x80) == 0x80) {
            reportAppVisibleDuration();
            reportLiveTime();
        }

        String processName;
        // Each of the three use-time blocks checks the threshold again, so turning it off stops
        // counting, the inactive check and page durations alike.
        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            if ((status & 0x10) == 0x10) {
                processName = data.getString("b_k_p_n");
                synchronized (lockObject) {
                    // A first foreground message for a process adds it with count 1; later ones
                    // increment it.
                    if (processUseCounts.containsKey(processName)) {
                        processUseCounts.get(processName).incrementAndGet();
                    } else {
                        processUseCounts.put(processName, new AtomicInteger(1));
                    }
                }
            }
        }

        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            if ((status & 0x8) == 0x8) {
                processName = data.getString("b_k_p_n");
                synchronized (lockObject) {
                    // A background message for a process never seen in the map changes nothing but
                    // still runs the inactive check below.
                    if (processUseCounts.containsKey(processName)) {
                        processUseCounts.get(processName).decrementAndGet();
                    }
                    // An empty map counts as all inactive, so this can also schedule a report when
                    // no process was ever counted.
                    if (isAllInactive(processUseCounts)) {
                        reportAppVisibleDuration();
                    }
                }
            }
        }

        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME)) {
            if ((status & 0x20) == 0x20) {
                processName = data.getString("b_k_p_n");
                // getLong gives 0 when the key is missing, and 0 passes the limit below.
                long processUsedTime = data.getLong("b_k_p_u_t");
                // durations above four hours are dropped
                if (processUsedTime <= 14400000L) {
                    ctx.addPageDuration(processName, processUsedTime);
                }
            }
        }

        if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME)) {
            if ((status & 0x100) == 0x100) {
                processName = data.getString("b_k_p_n");
                long startTime = data.getLong("b_k_s_t_p");
                long endTime = data.getLong("b_k_e_t_p");

                // Only the difference is limited, so an end before the start gives a negative span
                // that still passes; for example start 5,000 and end 2,000 gives -3,000.
                if (endTime - startTime <= 14400000L) {
                    ctx.addLiveTime(processName, startTime, endTime);
                }
            }
        }


        if ((status & 0x40) == 0x40) {
            ctx.endSession();
        }
        if ((status & 0x400) == 0x400) {
            long onTime = data.getLong("b_k_s_o_d_t");
            // durations above one day are dropped
            if (onTime <= 86400000L) {
                // Screen-on time is added to the session total until the interval since this
                // timestamp has passed.
                long firstOpenTime = StatsPrefs.getFirstSessionOpenTime();

                long interval = 7200000L;

                if (host.getConfig().isRealtimeMode()) {
                    interval = 1000L;
                }

                // Example with realtime off: 3,600,000 ms since the first open is under 7,200,000,
                // so onTime is added to the session total; at 7,200,000 or more, or if the clock
                // went back and the difference is negative, the combined total is reported
                // instead.
                if (System.currentTimeMillis() - firstOpenTime >= interval || System.currentTimeMillis() - firstOpenTime < 0) {
                    reportScreenOnTime(onTime);
                } else {
                    ctx.addScreenOnTime(onTime);
                }
            }
        }

        // These two bits only forward a lifecycle name and change no tracked counters.
        if ((status & 0x100000) == 0x100000) {
            AlexInitializer.reportLifecycle(AlexManager.getContext(),host.getConfig(),"app_background");
        }
        if ((status & 0x200000) == 0x200000) {
            AlexInitializer.reportLifecycle(AlexManager.getContext(),host.getConfig(),"app_foreground");
        }
    }

    /**
     * After 300 ms, adds one to the total start count "c_s_a" and one to a count stored under the
     * process name itself, using the same prefs file. Example: total 5 and process count 1 become
     * 6 and 2. A missing "pro_s_n" uses the empty string as the key. apply() writes in the
     * background.
     */
    private void reportProcessStart(final Bundle data) {
        TaskDelayUtils.delayThenContinue(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                SharedPreferences pref = SharedPrefUtils.getPrefs();
                SharedPreferences.Editor editor = pref.edit();

                int allProcessStartTime = pref.getInt("c_s_a", 0) + 1;
                editor.putInt("c_s_a", allProcessStartTime);

                String processName = data.getString("pro_s_n", "");
                int processStartTime = pref.getInt(processName, 0) + 1;
                editor.putInt(processName, processStartTime);

                editor.apply();

                // The counts are saved whether or not this event is sent; both thresholds must be
                // on for the logger and Firebase events.
                if(AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_UPLOAD_INNER_EVENT) && AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_PROCESS_START_INNER_DOT)) {
                    Bundle data = new Bundle();
                    data.putInt("all_process_count_l", allProcessStartTime);
                    data.putInt("current_process_count_l", processStartTime);
                    data.putString("name_s", processName);
                    AlexLogger.getLogger().config().enableLogWithoutFlush().logEvent(67252085, data);
                    FirebaseBridge.logEventWithBundle("xal_fb_67252085", data);
                }

                return null;
            }
        });
    }

    /**
     * After 300 ms, and if the interval has passed, sends one event for each stored page time
     * above zero. The "app_visible" key becomes event 67293045 (flushed at once in realtime mode),
     * and every other key becomes event 67279221 with its name.
     */
    private void reportAppVisibleDuration() {
        TaskDelayUtils.delayThenContinue(300L,
                new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        long firstOpenTime = StatsPrefs.getFirstActiveUpdateTime();

                        long interval = 7200000L;

                        if (host.getConfig().isRealtimeMode()) {
                            interval = 1000L;
                        }

                        // A negative difference, from a clock set back, sends even when the
                        // use-time threshold is off.
                        if ((AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_USE_TIME) && System.currentTimeMillis() - firstOpenTime >= interval)
                                || System.currentTimeMillis() - firstOpenTime < 0) {
                            // Saving the time before reading the page times makes a second run
                            // scheduled within the interval fail the check above and skip sending.
                            StatsPrefs.saveFirstActiveUpdateTime();

                            Map<String, Long> pageTimes = StatsPrefs.getPageTimes();

                            for (Map.Entry<String, Long> entry : pageTimes.entrySet()) {
                                if ("app_visible".equals(entry.getKey())) {
                                    if (entry.getValue() > 0) {
                                        Bundle data = new Bundle();
                                        data.putLong("duration_l", entry.getValue());

                                        if (host.getConfig().isRealtimeMode()) {
                                            AlexLogger.getLogger().config().enableFlushImmediately().logEvent(67293045, data);
                                        } else {
                                            AlexLogger.getLogger().logEvent(67293045, data);
                                        }
                                    }
                                } else {
                                    if (entry.getValue() > 0) {
                                        Bundle data = new Bundle();
                                        data.putString("name_s", entry.getKey());
                                        data.putLong("duration_l", entry.getValue());
                                        AlexLogger.getLogger().logEvent(67279221, data);
                                    }
                                }
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Returns true for an empty map. Otherwise it returns false at the first count that is not
     * zero, negative counts included.
     */
    private synchronized boolean isAllInactive(Map<String, AtomicInteger> map) {
        if (!map.isEmpty())
            for (String key : map.keySet()) {
                if (map.get(key).get() != 0)
                    return false;
            }
        return true;
    }

    /**
     * After 300 ms, and if the interval has passed, sends event 67292789. The event holds the
     * stored total live time as "live_time_l" and each stored range value under its key plus "_l".
     */
    private void reportLiveTime() {
        TaskDelayUtils.delayThenContinue(300L,
                new Continuation<Void, Void>() {
                    @Override
                    public Void then(Task<Void> task) throws Exception {
                        long firstOpenTime = StatsPrefs.getFirstActiveLastTime();

                        long interval = 7200000L;

                        if (host.getConfig().isRealtimeMode()) {
                            interval = 1000L;
                        }

                        if ((AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_APP_LIVE_TIME) && System.currentTimeMillis() - firstOpenTime >= interval)
                                || System.currentTimeMillis() - firstOpenTime <= 0) {
                            // The timestamp is saved before the early return below, so an empty
                            // result still starts a new interval.
                            StatsPrefs.saveFirstActiveLastTime();
                            Bundle data = new Bundle();
                            Pair<Long, HashMap<String, Long>> activeData = StatsPrefs.getActiveTimeRanges();
                            if (activeData != null) {
                                Long liveTime = activeData.first;
                                HashMap<String, Long> map = activeData.second;
                                if (liveTime == 0 || map == null || map.size() == 0) {
                                    return null;
                                }

                                for (Map.Entry<String, Long> entry : map.entrySet()) {
                                    String key = entry.getKey();
                                    long value = entry.getValue();
                                    // Example: a stored key "main" with value 30,000 becomes the
                                    // long "main_l" = 30,000.
                                    data.putLong(key + "_l", value);
                                }
                                data.putLong("live_time_l", liveTime);

                                AlexLogger.getLogger().logEvent(67292789, data);
                            }
                        }

                        return null;
                    }
                });
    }

    /**
     * After 300 ms, and only with the screen-on threshold enabled, resets the session-open
     * timestamp and reports onTime plus the stored session on-time. Example: 60,000 plus 540,000
     * is sent as 600,000.
     */
    private void reportScreenOnTime(final long onTime) {
        TaskDelayUtils.delayThenContinue(300L, new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                if (AlexManager.isThresholdEnabled(AlexThreshold.ENABLE_TRACK_SCREEN_ON_DURATION)) {
                    StatsPrefs.saveFirstSessionOpenTime();
                    long screenOnTime = onTime + StatsPrefs.getSessionOnTime();
                    Bundle data = new Bundle();
                    data.putLong("screen_on_time_l", screenOnTime);
                    AlexLogger.getLogger().logEvent(67289461, data);
                    FirebaseBridge.logEventWithBundle("xal_fb_67289461", data);
                }
                return null;
            }
        });
    }
}
