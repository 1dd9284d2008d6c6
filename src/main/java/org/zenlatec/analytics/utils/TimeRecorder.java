/*
 * Records named start times in one static map and reports elapsed time since them, capped at six
 * hours. Both public methods and the background sweep lock the class monitor, so map access is
 * serialized. Each public call may trigger cleanupOldEntries, which at most once per two hours
 * schedules a sweep that drops entries older than six hours or dated in the future.
 */
package org.zenlatec.analytics.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import alex.core.AlexExecutors;

public class TimeRecorder {

    private static final HashMap<String, Long> timestampByKey = new HashMap<>(20);

    /**
     * Starts at class load, so the first sweep can be scheduled only once two hours have passed
     * since then.
     */
    private static long lastCleanupMillis = System.currentTimeMillis();

    public static synchronized void recordTimestamp(String key) {
        // Recording the same key again overwrites its start time.
        timestampByKey.put(key, System.currentTimeMillis());
        cleanupOldEntries();
    }

    /**
     * Returns -1 for an unknown key, a start in the future, or an age over six hours. Only the
     * last case removes the key. For example, a start 5 h ago returns 18,000,000, and one 6 h 1
     * min ago returns -1.
     */
    public static synchronized long getElapsedMillis(String key) {
        if (timestampByKey.containsKey(key)) {
            long start = timestampByKey.get(key);
            long now = System.currentTimeMillis();
            if (now >= start) {
                long duration = now - start;
                if (duration <= 6 * 3600 * 1000L) {
                    return duration;
                } else {
                    timestampByKey.remove(key);
                }
            }
        }
        cleanupOldEntries();
        return -1;
    }

    /**
     * Reentrant: it is called from the synchronized public methods on the same monitor. The sweep
     * runs on the background executor and waits for that monitor before touching the map.
     */
    private static synchronized void cleanupOldEntries() {
        if (System.currentTimeMillis() - lastCleanupMillis > TimeUnit.HOURS.toMillis(2L)) {
            AlexExecutors.BACKGROUND_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    long now = System.currentTimeMillis();
                    synchronized (TimeRecorder.class) {
                        Iterator<Map.Entry<String, Long>> iterator = timestampByKey.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, Long> next = iterator.next();
                            long value = next.getValue();
                            if (value > now) {
                                iterator.remove();
                            } else {
                                if (now - value > 6 * 3600 * 1000L) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
            });
            // The check time moves forward when the sweep is scheduled, not when it finishes, so
            // calls in the next two hours schedule no second sweep.
            lastCleanupMillis = System.currentTimeMillis();
        }
    }
}
