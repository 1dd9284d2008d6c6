/*
 * Stand-in for the device-id SDK (it can't be had). go() makes this device's id once and keeps it
 * where the app also looks for it (the "<package>_dna" prefs, "device_id"); getQueryID answers with
 * it, null before go() ran. The data set with setData is kept.
 */
package org.shumeng;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ShuMUtils {
    private static final Map<String, String> data = new HashMap<>();

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_dna", Context.MODE_PRIVATE);
    }

    public static synchronized void setData(String key, String value) {
        data.put(key, value);
    }

    public static void go(Context context, String channel, String debugTag) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains("device_id")) {
            prefs.edit().putString("device_id", UUID.randomUUID().toString().replace("-", "")).commit();
        }
    }

    public static String getQueryID(Context context, String channel, String debugTag) {
        return prefs(context).getString("device_id", null);
    }
}
