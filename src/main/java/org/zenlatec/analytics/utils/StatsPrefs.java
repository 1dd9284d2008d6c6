/*
 * Stores analytics counters and switches in the preferences reached through SharedPrefUtils. Each
 * value sits under a fixed short key or under a caller's name plus a fixed suffix. Page visible
 * times are one counter per page, plus a string set of page names under "_p_n_s" that the readers
 * walk. Active intervals are "start;end" strings in one set per event; getActiveTimeRanges merges
 * them with calcActiveDuration. Writers touching several keys stage them on one editor and apply
 * once. Both aggregate readers wipe their stored data once a total passes four hours.
 */
package org.zenlatec.analytics.utils;

import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class StatsPrefs {

    public static void resetUploadTimes() {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        // The three upload counters are staged on one editor, so a single apply resets them
        // together.
        editor.putLong("l_s_u_t", 0);
        editor.putLong("l_e_u_t", 0);
        editor.putInt("_count_hb_t", 0);
        editor.apply();
    }

    /**
     * Each message type gets its own key from the type plus a suffix. Unset message switches read
     * as false, and unset split switches as true.
     */
    public static boolean isMessageEnabled(String messageType) {
        return SharedPrefUtils.getBoolean(messageType + "_m_e_s", false);
    }

    public static void setMessageEnabled(String messageType, boolean messageEnabled) {
        SharedPrefUtils.putBoolean(messageType + "_m_e_s", messageEnabled);
    }

    public static boolean isMessageSplitEnabled(String messageType) {
        return SharedPrefUtils.getBoolean(messageType + "_m_s_p_s", true);
    }

    public static void setMessageSplitEnabled(String messageType, boolean splitEnabled) {
        SharedPrefUtils.putBoolean(messageType + "_m_s_p_s", splitEnabled);
    }

    /**
     * A stored code of 0 means none was ever saved.
     */
    public static int getLastVersionCode() {
        return SharedPrefUtils.getInt("l_v_c", 0);
    }

    public static void setLastVersionCode(int versionCode) {
        SharedPrefUtils.putInt("l_v_c", versionCode);
    }

    /**
     * 0 means never saved. Each save method overwrites with the current wall-clock time.
     */
    public static long getFirstActiveUpdateTime() {
        return SharedPrefUtils.getLong("l_d_t_f_a_u", 0L);
    }

    public static void saveFirstActiveUpdateTime() {
        SharedPrefUtils.putLong("l_d_t_f_a_u", System.currentTimeMillis());
    }

    public static long getFirstActiveLastTime() {
        return SharedPrefUtils.getLong("l_d_t_f_a_l", 0L);
    }

    public static void saveFirstActiveLastTime() {
        SharedPrefUtils.putLong("l_d_t_f_a_l", System.currentTimeMillis());
    }

    public static void saveFirstSessionOpenTime() {
        SharedPrefUtils.putLong("l_d_t_f_s_o_t", System.currentTimeMillis());
    }

    public static long getFirstSessionOpenTime() {
        return SharedPrefUtils.getLong("l_d_t_f_s_o_t", 0L);
    }

    private static long getPageTimeCount(String pageName) {
        return SharedPrefUtils.getLong(pageName + "_p_t_c_s", 0L);
    }

    /**
     * Reads the page's counter, adds to it and records the page name, all in one apply. The
     * returned set is copied into a new HashSet before adding, because Android forbids changing
     * the instance preferences return. A repeated page name leaves the set unchanged.
     */
    public static void addPageTime(String pageName, long timeToAdd) {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        editor.putLong(pageName + "_p_t_c_s", getPageTimeCount(pageName) + timeToAdd);
        Set<String> pageNameSet = SharedPrefUtils.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        Set<String> newSet = new HashSet<>(pageNameSet);
        newSet.add(pageName);
        editor.putStringSet("_p_n_s", newSet);
        editor.apply();
    }

    /**
     * Counters are zeroed but names stay in the set, so getPageTimes still lists those pages with
     * 0.
     */
    public static void clearPageTimes() {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        Set<String> pageNameSet = SharedPrefUtils.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        Iterator<String> iterator = pageNameSet.iterator();
        while (iterator.hasNext()) {
            String pageName = iterator.next();
            editor.putLong(pageName + "_p_t_c_s", 0);
        }
        editor.apply();
    }

    /**
     * Reads only the flag. The midnight time stored beside it is not consulted here.
     */
    public static boolean isUserActivatedToday() {
        return SharedPrefUtils.getBoolean("u_s_a_c_d", false);
    }

    public static void markUserActivatedToday() {
        try {
            // Midnight of the current day in GMT+08:00, whatever the device time zone. Any
            // exception skips both writes.
            TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
            SharedPrefUtils.putLong("u_t_a_c_d", calendar.getTimeInMillis(), editor);
            SharedPrefUtils.putBoolean("u_s_a_c_d", true, editor);
            editor.apply();
        } catch (Exception ignore) {
        }
    }

    public static Map<String, Long> getPageTimes() {
        long appVisibleTime = 0;
        Map<String, Long> map = new ConcurrentHashMap<>();
        Set<String> pageNameSet = SharedPrefUtils.getStringSet("_p_n_s", Collections.synchronizedSet(new HashSet<String>()));
        Iterator<String> iterator = pageNameSet.iterator();
        while (iterator.hasNext()) {
            String pageName = iterator.next();
            long visibleTime = SharedPrefUtils.getLong(pageName + "_p_t_c_s", 0L);
            // Keys in the returned map keep the "_p_t_c_s" suffix; the extra "app_visible" entry
            // holds their sum.
            map.put(pageName + "_p_t_c_s", visibleTime);
            appVisibleTime = appVisibleTime + visibleTime;
        }
        // 4 * 3600 * 1000 is four hours, 14,400,000 ms. For example, pages with 3 h and 2 h sum to
        // 5 h. That wipes the stored counters and returns only "app_visible" = 0.
        if (appVisibleTime > 4 * 3600 * 1000L) {
            clearPageTimes();
            map.clear();
            appVisibleTime = 0;
        }
        map.put("app_visible", appVisibleTime);
        return map;
    }

    public static void addSessionOnTime(long sessionOnTime) {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        // Accumulates across calls until clearSessionOnTime writes 0.
        long prevOnTime = SharedPrefUtils.getLong("s_k_s_o_t_i_m", 0L);
        long currentOnTime = prevOnTime + sessionOnTime;
        editor.putLong("s_k_s_o_t_i_m", currentOnTime);
        editor.apply();
    }

    public static long getSessionOnTime() {
        return SharedPrefUtils.getLong("s_k_s_o_t_i_m", 0L);
    }

    public static void clearSessionOnTime() {
        SharedPrefUtils.putLong("s_k_s_o_t_i_m", 0L);
    }

    /**
     * Collection and strict mode both read as on until set; the manual-set flag reads as false.
     */
    public static boolean isDataCollectionEnabled() {
        return SharedPrefUtils.getBoolean("s_k_u_e", true);
    }

    public static void setDataCollectionEnabled(boolean enabled) {
        SharedPrefUtils.putBoolean("s_k_u_e", enabled);
    }

    public static boolean hasStrictModeManualSet() {
        return SharedPrefUtils.getBoolean("s_k_h_s_s_m", false);
    }

    public static boolean isStrictModeEnabled() {
        return SharedPrefUtils.getBoolean("s_k_s_m", true);
    }

    /**
     * Also sets the manual flag in the same apply. After any call, hasStrictModeManualSet
     * returns true whatever value was set.
     */
    public static void setStrictModeEnabled(boolean enabled) {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        SharedPrefUtils.putBoolean("s_k_s_m", enabled, editor);
        SharedPrefUtils.putBoolean("s_k_h_s_s_m", true, editor);
        editor.apply();
    }

    public static void addActiveTimeRange(String event, long startActiveTime, long endActiveTime) {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        Set<String> rangeSet = SharedPrefUtils.getStringSet(event + "_a_l_t_c_s", Collections.synchronizedSet(new HashSet<String>()));
        Set<String> newSet = new HashSet<>(rangeSet);
        // Intervals are stored as "start;end" text in a set, so an exact repeated pair is kept
        // once.
        newSet.add(startActiveTime + ";" + endActiveTime);
        editor.putStringSet(event + "_a_l_t_c_s", newSet);
        editor.apply();
    }

    /**
     * Removes every range key, for every event. Removals are staged during the scan and applied
     * once after it; nothing is applied when getAll returns null.
     */
    public static void clearActiveTimeRanges() {
        SharedPreferences.Editor editor = SharedPrefUtils.getEditor();
        Map<String, ?> allPrefs = SharedPrefUtils.getPrefs().getAll();
        if (allPrefs != null) {
            Iterator<? extends Map.Entry<String, ?>> iterator = allPrefs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ?> next = iterator.next();
                String key = next.getKey();
                if (key.endsWith("_a_l_t_c_s")) {
                    editor.remove(key);
                }
            }
            editor.apply();
        }
    }

    /**
     * Returns null when preferences are empty or hold no range key. Otherwise it gives the union
     * length of all kept intervals plus a map from event name to that event's own union length.
     */
    public static Pair<Long, HashMap<String, Long>> getActiveTimeRanges() {
        Map<String, ?> allPrefs = SharedPrefUtils.getPrefs().getAll();
        Pair<Long, HashMap<String, Long>> pair = null;
        if (allPrefs != null && allPrefs.size() != 0) {
            List<Map.Entry<String, Set<String>>> matchedEntries = new ArrayList<>(5);
            for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
                String key = entry.getKey();
                if (key.endsWith("_a_l_t_c_s")) {
                    matchedEntries.add((Map.Entry<String, Set<String>>) entry);
                }
            }
            if (matchedEntries.size() == 0) {
                return null;
            }

            HashMap<String, Long> map = new HashMap<>(5);
            List<Long> rangeValues = new ArrayList<>(20);
            for (Map.Entry<String, Set<String>> matchedEntry : matchedEntries) {
                String key = matchedEntry.getKey();
                Set<String> rangeSet = matchedEntry.getValue();
                // An event with an empty set gets no map entry and adds nothing to the total.
                if (rangeSet.size() == 0) {
                    continue;
                }

                // Removing the suffix recovers the event name used in addActiveTimeRange.
                String event = key.substring(0, key.length() - "_a_l_t_c_s".length());
                long eventActiveDuration = 0;
                List<Long> eventValues = new ArrayList<>();
                for (String range : rangeSet) {
                    String[] value = range.split(";");
                    long startTime = Long.parseLong(value[0]);
                    long endTime = Long.parseLong(value[1]);
                    eventValues.add(startTime);
                    eventValues.add(endTime);
                }

                eventActiveDuration = calcActiveDuration(eventValues);
                // An event whose own union exceeds four hours is left out of both the map and the
                // total. For example, A with 0–10 and 5–20 gives 20, and B with 15–30 gives 15,
                // but the total union 0–30 is 30, not 35.
                if (eventActiveDuration <= 4 * 3600 * 1000L) {
                    rangeValues.addAll(eventValues);
                    map.put(event, eventActiveDuration);
                }
            }

            long totalActiveDuration = calcActiveDuration(rangeValues);
            // When the combined union passes four hours, every stored range is removed and the
            // total reported as 0, while the per-event map is still returned.
            if (totalActiveDuration > 4 * 3600 * 1000L) {
                clearActiveTimeRanges();
                totalActiveDuration = 0;
            }
            pair = new Pair<>(totalActiveDuration, map);
        }
        return pair;
    }

    /**
     * Total length covered by the union of the given intervals, which are stored as
     * alternating start and end values. Returns 0 for an empty or odd-sized list.
     */
    private static long calcActiveDuration(List<Long> rangeValues) {
        if (rangeValues.size() % 2 != 0) {
            return 0;
        }
        if (rangeValues.size() == 0) {
            return 0;
        }

        // Even indexes are starts and odd ones ends, so entry i pairs with entry i + 1.
        List<Long> startValues = new ArrayList<>();
        List<Long> endValues = new ArrayList<>();
        int rangeValuesSize = rangeValues.size();
        for (int i = 0; i < rangeValuesSize; i++) {
            if (i % 2 == 0) {
                startValues.add(rangeValues.get(i));
            } else {
                endValues.add(rangeValues.get(i));
            }
        }
        List<Pair<Long, Long>> sortedValuePairs = new ArrayList<>(startValues.size());
        for (int i = 0; i < startValues.size(); i++) {
            sortedValuePairs.add(Pair.create(startValues.get(i), endValues.get(i)));
        }
        // Pairs are ordered by start only; pairs with equal starts compare as equal.
        Collections.sort(sortedValuePairs, new Comparator<Pair<Long, Long>>() {
            @Override
            public int compare(Pair<Long, Long> lhs, Pair<Long, Long> rhs) {
                return compareByFirstValue(lhs, rhs);
            }

            public int compareByFirstValue(Pair<Long, Long> valuePair1, Pair<Long, Long> valuePair2) {
                if (valuePair1.first.equals(valuePair2.first)) {
                    return 0;
                } else {
                    return valuePair1.first > valuePair2.first ? 1 : -1;
                }
            }
        });
        startValues.clear();
        endValues.clear();
        // Each end is replaced by the running maximum of ends so far, so an interval nested in an
        // earlier one cannot shrink the covered span. For example, (0,30),(5,10) becomes ends
        // 30,30.
        long maxLast = 0;
        for (Pair<Long, Long> valuePair : sortedValuePairs) {
            startValues.add(valuePair.first);
            maxLast = maxLast > valuePair.second ? maxLast : valuePair.second;
            endValues.add(maxLast);

        }

        // Sums each span from its start to its running-max end. Trace (0,10),(5,20),(15,30): ends
        // stay 10,20,30 and the sum is 10+15+15 = 40.
        int beforeSize = startValues.size();
        long result = 0;
        for (int i = 0; i < beforeSize; i++) {
            result += (endValues.get(i) - startValues.get(i));
        }
        // Dropping the last end and the first start pairs each start with the running-max end
        // before it. In the trace, the pairs are (5,10) and (15,20).
        endValues.remove(endValues.size() - 1);
        startValues.remove(0);

        // subtract the overlap between each interval and those before it
        int size = startValues.size();
        long result2 = 0;
        for (int i = 0; i < size; i++) {
            long subResult = (startValues.get(i) - endValues.get(i));
            // A positive difference is a gap and is ignored. In the trace, -5 and -5 give -10, so
            // 40 - 10 = 30.
            if (subResult < 0) {
                result2 += subResult;
            }
        }
        return result + result2;
    }

    /**
     * Reads as true until set.
     */
    public static boolean isInstantOpenUpload() {
        return SharedPrefUtils.getBoolean("i_o_u", true);
    }

    public static void setInstantOpenUpload(boolean upload) {
        SharedPrefUtils.putBoolean("i_o_u", upload);
    }

}
