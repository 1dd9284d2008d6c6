/*
 * Static helpers over one private SharedPreferences file, "neptuneplus_pref", which getPrefs
 * reopens on every call. saveBoolean and saveBundle write synchronously with commit, while
 * saveLong uses apply, so its value can still be in flight when the call returns.
 */
package org.welmero.extention;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Set;

public class NeptunePrefs {

  private static SharedPreferences getPrefs(Context context) {
    return context.getSharedPreferences("neptuneplus_pref", Context.MODE_PRIVATE);
  }

  public static void saveBoolean(Context context, String key, boolean value) {
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(key, value);
    editor.commit();
  }

  public static boolean getBoolean(Context context, String key, boolean defaultValue) {
    return getPrefs(context).getBoolean(key, defaultValue);
  }

  public static long getLong(Context context, String key, long defaultValue) {
    return getPrefs(context).getLong(key, defaultValue);
  }

  public static void saveLong(Context context, String key, long value) {
    SharedPreferences prefs = getPrefs(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putLong(key, value);
    editor.apply();
  }

  public static String getString(Context context, String key, String defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    return prefs.getString(key, defaultValue);
  }

  public static boolean contains(Context context, String key) {
    return getPrefs(context).contains(key);
  }

  /**
   * Writes all or nothing: if any value is not a String, Long or Integer (for example a Boolean or
   * null), no key at all is saved. For {a:"x", b:true}, a is dropped too. An empty bundle returns
   * without opening an editor.
   */
  public static void saveBundle(Context context, Bundle bundle) {
    Set<String> keySet = bundle.keySet();
    if (keySet.size() == 0) return;
    SharedPreferences.Editor editor = getPrefs(context).edit();
    boolean ok = true;
    for (String k : keySet) {
      Object v = bundle.get(k);
      if (v instanceof String) {
        String s = (String) v;
        editor.putString(k, s);
      } else if (v instanceof Long) {
        editor.putLong(k, (Long) v);
      } else if (v instanceof Integer) {
        editor.putInt(k, (Integer) v);
      } else {
        ok = false;
      }
    }
    if (ok) {
      editor.commit();
    }
  }

  /**
   * Absent keys read as 0, so two missing keys compare equal, as do one missing key and a stored
   * 0.
   */
  public static boolean areLongValuesEqual(Context context, String key1, String key2) {
    SharedPreferences prefs = getPrefs(context);
    long value1 = prefs.getLong(key1, 0);
    long value2 = prefs.getLong(key2, 0);
    return value1 == value2;
  }
}
