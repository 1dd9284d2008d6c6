/*
 * Static helpers that turn ad cache, click and request details into a Bundle of string values and
 * pass it to AnalyticsUtil.logEvent. Unlike the InitProvider events, these use logEvent rather
 * than logEventBeforeAgree. Each helper also writes its inputs to Logcat.
 */
package com.sylatec;

import android.os.Bundle;
import android.util.Log;

public class XalLoggerUtils {

    private static final String TAG = "XalLoggerUtils";

    private static final boolean DEBUG = true;

    /**
     * 打点广告缓存相关操作
     */
    public static void logXalAdCacheOperation(int type, String category, String action, int container) {
        Log.i(TAG, "xalex type = " + type);
        Log.i(TAG, "xalex category = " + category);
        Log.i(TAG, "xalex action = " + action);
        Log.i(TAG, "xalex container = " + container);

        Bundle bundle = new Bundle();
        // The cache and request events share XALEX_OPERATION and are told apart only by this
        // "name_s" value.
        bundle.putString("name_s", "game_a_cache_info");
        bundle.putString("type_s", String.valueOf(type));
        bundle.putString("category_s", category);
        bundle.putString("action_s", action);
        // Integers are stored as text; for example, container 2 becomes "2".
        bundle.putString("container_s", String.valueOf(container));
        AnalyticsUtil.logEvent(AnalyticsUtil.XALEX_OPERATION, bundle);
    }

    /**
     * 打点广告点击
     */
    public static void logXalAdClick(String name) {
        Log.i(TAG, "logXalAdClick name = " + name);
        Bundle bundle = new Bundle();
        // The caller's name is the only field.
        bundle.putString("name_s", name);
        AnalyticsUtil.logEvent(AnalyticsUtil.XALEX_CLICK, bundle);
    }


    /**
     * 打点广告请求相关操作
     */
    public static void logXalAdRequestOperation(int type, int category, String action, int from_source) {
        Log.i(TAG, "xalex type = " + type);
        Log.i(TAG, "xalex category = " + category);
        Log.i(TAG, "xalex action = " + action);
        Log.i(TAG, "xalex from_source = " + from_source);

        Bundle bundle = new Bundle();
        bundle.putString("name_s", "game_a_request_info");
        bundle.putString("type_s", String.valueOf(type));
        // Here the category arrives as an int and is converted, so 3 becomes "3". In the cache
        // variant it is already a string.
        bundle.putString("category_s", String.valueOf(category));
        bundle.putString("action_s", action);
        bundle.putString("from_source_s", String.valueOf(from_source));
        AnalyticsUtil.logEvent(AnalyticsUtil.XALEX_OPERATION, bundle);
    }
}
