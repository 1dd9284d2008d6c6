/*
 * Static helpers over the "MainAlex" preferences, opened through InnerSharedPref with
 * AlexManager's context. Each single-value setter opens its own editor and applies the change
 * asynchronously. The overloads that take an Editor only stage the change. Callers batching writes
 * must call apply or commit on that editor themselves.
 */
package org.zenlatec.analytics.utils;

import android.content.SharedPreferences;

import java.util.Set;

import org.zenlatec.analytics.biz.AlexManager;
import org.obvabex.common.sp.InnerSharedPref;

public class SharedPrefUtils {

    public SharedPrefUtils() {
    }


    public static SharedPreferences getPrefs() {
        return InnerSharedPref.getSharedPreferences(AlexManager.getContext(), "MainAlex");
    }

    public static SharedPreferences.Editor getEditor() {
        // Each call returns a separate editor, so changes staged on one editor stay unwritten
        // until that same editor is applied.
        return InnerSharedPref.getSharedPreferences(AlexManager.getContext(), "MainAlex").edit();
    }




    /**
     * Only stages the value; nothing is saved until the caller applies the editor.
     */
    public static void putLong(String key,long val,SharedPreferences.Editor editor){
        editor.putLong(key,val);
    }

    public static void putLong(String key,long val){
        SharedPreferences.Editor editor=getEditor();
        editor.putLong(key,val);
        // apply makes the value readable at once and writes it to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static long getLong(String key,long def){
        return getPrefs().getLong(key,def);
    }

    public static void putBoolean(String key,boolean val,SharedPreferences.Editor editor){
        editor.putBoolean(key,val);
    }

    public static void putBoolean(String key,boolean val){
        SharedPreferences.Editor editor=getEditor();
        editor.putBoolean(key,val);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static boolean getBoolean(String key,boolean def){
        return getPrefs().getBoolean(key,def);
    }


    public static void putString(String key,String val){
        SharedPreferences.Editor editor=getEditor();
        editor.putString(key,val);
        editor.apply();
    }

    /**
     * 读取数据
     */
    public static String getString(String key){
        // A missing key yields "" rather than null.
        return getPrefs().getString(key,"");
    }

    public static void putInt(String key,int val,SharedPreferences.Editor editor){
        editor.putInt(key,val);
    }

    public static void putInt(String key,int val){
        SharedPreferences.Editor editor=getEditor();
        editor.putInt(key,val);
        editor.apply();
    }

    public static int getInt(String key,int def){
        return getPrefs().getInt(key,def);
    }

    public static Set<String> getStringSet(String key, Set<String> set) {
        return getPrefs().getStringSet(key,set);
    }

    public static void remove(String key) {
        // Removes the key and applies the change asynchronously.
        getEditor().remove(key).apply();
    }
}
