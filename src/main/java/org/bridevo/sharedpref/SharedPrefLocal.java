package org.bridevo.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The preference files of this process, read and written directly. The shared preference service
 * stores through it, and it is the fallback when the service cannot be reached.
 */
public final class SharedPrefLocal {

    private static SharedPreferences prefs(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static Map<String, ?> getAll(Context context, String prefName) {
        return prefs(context, prefName).getAll();
    }

    public static String getString(Context context, String prefName, String key, String defValue) {
        return prefs(context, prefName).getString(key, defValue);
    }

    public static Set<String> getStringSet(Context context, String prefName, String key) {
        return prefs(context, prefName).getStringSet(key, null);
    }

    public static List<String> getStringList(Context context, String prefName, String key) {
        Set<String> set = getStringSet(context, prefName, key);
        return set != null ? new ArrayList<String>(set) : null;
    }

    public static int getInt(Context context, String prefName, String key, int defValue) {
        return prefs(context, prefName).getInt(key, defValue);
    }

    public static long getLong(Context context, String prefName, String key, long defValue) {
        return prefs(context, prefName).getLong(key, defValue);
    }

    public static float getFloat(Context context, String prefName, String key, float defValue) {
        return prefs(context, prefName).getFloat(key, defValue);
    }

    public static boolean getBoolean(Context context, String prefName, String key, boolean defValue) {
        return prefs(context, prefName).getBoolean(key, defValue);
    }

    public static void setString(Context context, String prefName, String key, String value) {
        prefs(context, prefName).edit().putString(key, value).apply();
    }

    public static void setInt(Context context, String prefName, String key, int value) {
        prefs(context, prefName).edit().putInt(key, value).apply();
    }

    public static void setLong(Context context, String prefName, String key, long value) {
        prefs(context, prefName).edit().putLong(key, value).apply();
    }

    public static void setFloat(Context context, String prefName, String key, float value) {
        prefs(context, prefName).edit().putFloat(key, value).apply();
    }

    public static void setBoolean(Context context, String prefName, String key, boolean value) {
        prefs(context, prefName).edit().putBoolean(key, value).apply();
    }

    public static void setStringSet(Context context, String prefName, String key, Set<String> value) {
        prefs(context, prefName).edit().putStringSet(key, value).apply();
    }

    public static void remove(Context context, String prefName, String key) {
        prefs(context, prefName).edit().remove(key).apply();
    }

    public static void clear(Context context, String prefName) {
        prefs(context, prefName).edit().clear().apply();
    }

    public static boolean contains(Context context, String prefName, String key) {
        return prefs(context, prefName).contains(key);
    }

    /**
     * Writes all strings in one edit and commits it before returning.
     */
    public static void batchSyncImportStrings(Context context, String prefName, Map<String, String> items) {
        SharedPreferences.Editor editor = prefs(context, prefName).edit();
        for (Map.Entry<String, String> entry : items.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Writes every value of the bundle under its key in one edit and commits it before returning;
     * a string list is stored as a string set, values of other types are left out.
     */
    public static void batchSyncImportObject(Context context, String prefName, Bundle data) {
        SharedPreferences.Editor editor = prefs(context, prefName).edit();
        for (String key : data.keySet()) {
            Object value = data.get(key);
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof List<?>) {
                @SuppressWarnings("unchecked")
                List<String> list = (List<String>) value;
                editor.putStringSet(key, new HashSet<String>(list));
            }
        }
        editor.commit();
    }
}
