/*
 * Holds the tunable limits and on/off switches for analytics uploading. Each constant keeps an int
 * value inside [minValue, maxValue], and reads multiply that value by a unit factor. Switches
 * store 1 or 0 in a 0..1 range. Constants with a preference key save every accepted change to the
 * "alex_th" preferences, and init() reloads them from there, so init needs AlexManager to already
 * have a context. setByOrdinal and the static getters find a constant by its position, so a
 * constant's ordinal is the identity callers rely on.
 */
package org.zenlatec.analytics;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.zenlatec.analytics.biz.AlexManager;
import org.obvabex.common.sp.InnerSharedPref;

// !! append only
public enum AlexThreshold {

    MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE(30, 5, 100),

    /**
     * The value is in seconds and the factor turns it into milliseconds: the default 900 reads as
     * 900 * 1000 = 900000 ms from getValue().
     */
    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_SUCCESS_AT_NORMAL_USE(900, 15, 3600, TimeUnit.SECONDS.toMillis(1)),

    MAX_INTERVAL_MILLISECOND_FOR_UPLOADING_FAILURE_AT_NORMAL_USE(120, 5, 600, TimeUnit.SECONDS.toMillis(1)),

    /**
     * The factor is one day in ms, so the default 8 reads as 8 * 86400000 = 691200000 ms.
     */
    MAX_MILLISECOND_FOR_CLEARING_OVERDUE_EVENT(8, 3, 8, TimeUnit.DAYS.toMillis(1)),

    MAX_INTERVAL_MILLISECOND_FOR_JUST_INSTALL(30, 15, 60, TimeUnit.MINUTES.toMillis(1)),

    /**
     * Only constants with a key like this one are saved and restored by init(); the factor stays
     * 1.
     */
    MAX_EVENT_COUNT_FOR_UPLOAD(70, 30, 200, "m_e_c_f_u"),

    APPROACH_NEXT_DAY_UPLOAD_STRATEGY_PERCENT(100, 10, 100, "a_n_d_u_s_p"),

    ENABLE_DEBUG_LOGGER(0, 0, 1),

    ENABLE_NEW_INSTALL_STRATEGY(true),

    ENABLE_ALEX(true),

    ENABLE_ALEX_VALIDATE(true),

    ENABLE_ACTIVITY_TRACKER_WHITE_LIST(true),

    ENABLE_PROCESS_START_INNER_DOT(true),

    ENABLE_SCREEN_ON_OR_OFF_INNER_DOT(true),

    ENABLE_SCREEN_ON_OR_OFF_COUNT_DOT(true),

    ENABLE_TRACK_APP_USE_TIME(true),

    ENABLE_TRACK_APP_LIVE_TIME(true),

    ENABLE_TRACK_SCREEN_ON_DURATION(true),

    ENABLE_ALEX_MONITOR(true),

    ENABLE_UPLOAD_EXTENDED_BASIC_PARAMETERS(true),

    ENABLE_UPLOAD_INNER_EVENT(true),

    ENABLE_UPLOAD_HEARTBEAT_EVENT_SUPPORT_TIME_TICKS(false),

    ;

    /**
     * true becomes a default of 1 in a 0..1 range. booleanType can only be set after the delegated
     * constructor returns, which is why it comes last here.
     */
    AlexThreshold(boolean defValue) {
        this(defValue ? 1 : 0, 0, 1);
        booleanType = true;
    }

    AlexThreshold(int defaultValue, long minValue, long maxValue) {
        this(defaultValue, minValue, maxValue, 1);
    }

    AlexThreshold(int defaultValue, long minValue, long maxValue, String spKey) {
        this(defaultValue, minValue, maxValue, 1, spKey);
    }

    AlexThreshold(int defaultValue, long minValue, long maxValue, long factor) {
        this(defaultValue, minValue, maxValue, factor, null);
    }

    /**
     * An out-of-range default throws while the enum class initializes, so every later use of the
     * enum would fail.
     */
    AlexThreshold(int defaultValue, long minValue, long maxValue, long factor, String spKey) {
        this.factor = factor;
        this.spKey = spKey;
        if (defaultValue < minValue || defaultValue > maxValue) {
            throw new IllegalArgumentException("default value must >= minValue, and <= maxValue, current default value is " + defaultValue + ", minValue is " + minValue + ", maxValue is " + maxValue);
        }
        value = defaultValue;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    /**
     * volatile so a value written by setValue on one thread is seen by readers on other threads.
     */
    private volatile int value;
    private final int defaultValue;
    private long minValue;
    private long maxValue;
    private long factor;
    private String spKey;
    private boolean booleanType;

    /**
     * Stored values go through setValue, so a saved number outside the current range is ignored
     * and the default stays. A stored value that is in range and differs from the current one is
     * also written back to the preferences.
     */
    public static void init() {
        HashMap<String, AlexThreshold> spKeyMap = new HashMap<>();
        AlexThreshold[] values = values();
        for (AlexThreshold threshold : values) {
            String spKey = threshold.spKey;
            if (!TextUtils.isEmpty(spKey)) {
                spKeyMap.put(spKey, threshold);
            }
        }
        if (spKeyMap.size() > 0) {
            SharedPreferences sp = InnerSharedPref.getSharedPreferences(AlexManager.getContext(), "alex_th");
            for (Map.Entry<String, AlexThreshold> entry : spKeyMap.entrySet()) {
                String key = entry.getKey();
                AlexThreshold threshold = entry.getValue();
                int value = sp.getInt(key, threshold.defaultValue);
                threshold.setValue(value);
            }
        }
    }

    /**
     * An unknown ordinal is ignored without error.
     */
    static void setByOrdinal(int ordinal, int value) {
        AlexThreshold threshold = getByOrdinal(ordinal);
        if (threshold != null) {
            threshold.setValue(value);
        }
    }

    private static AlexThreshold getByOrdinal(int ordinal) {
        AlexThreshold ret = null;
        AlexThreshold[] values = values();
        if (ordinal >= 0 && ordinal < values.length) {
            ret = values[ordinal];
        }
        return ret;
    }

    /**
     * Returns the scaled value, or 0 for an unknown ordinal.
     */
    public static long getLongValue(int ordinal) {
        long ret = 0;
        AlexThreshold threshold = getByOrdinal(ordinal);
        if (threshold != null) {
            ret = threshold.getValue();
        }
        return ret;
    }

    public static boolean getBooleanValue(int ordinal) {
        AlexThreshold threshold = getByOrdinal(ordinal);
        return threshold != null && threshold.isEnable();
    }

    /**
     * Values out of range or equal to the current one are dropped, e.g. 150 for
     * MAX_RECORD_COUNT_FOR_UPLOADING_AT_NORMAL_USE (max 100). Only keyed constants are saved, and
     * apply() writes asynchronously.
     */
    void setValue(int newValue) {
        if (newValue < minValue || newValue > maxValue || newValue == value) {
            return;
        }
        value = newValue;
        if (!TextUtils.isEmpty(spKey)) {
            SharedPreferences sp = InnerSharedPref.getSharedPreferences(AlexManager.getContext(), "alex_th");
            sp.edit().putInt(spKey, newValue).apply();
        }
    }

    /**
     * int times long is computed as a long, so scaling days into ms cannot overflow int.
     */
    public long getValue() {
        return value * factor;
    }

    /**
     * Only exactly 1 counts as enabled, so this also works on numeric constants whose range is
     * 0..1.
     */
    public boolean isEnable() {
        return value == 1;
    }

    public boolean isBooleanType() {
        return booleanType;
    }

    /**
     * Has no effect on non-boolean constants.
     */
    public void setConfigValue(boolean enable) {
        if (booleanType) {
            setValue(enable ? 1 : 0);
        }
    }
}
