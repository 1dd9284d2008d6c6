package org.obvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.obvabex.common.sp.InnerSharedPref;

/**
 * The common helpers' own settings.
 */
public class ObvabexPref {
    private static final String PREF_NAME = "obvabex";
    private static final String KEY_TLV_CLIENT_ID = "tlv_cid";

    private static SharedPreferences prefs(Context context) {
        return InnerSharedPref.getSharedPreferences(context, PREF_NAME);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * True until the old (TLV) client id has been saved.
     */
    public static boolean shouldTLVRegister(Context context) {
        return TextUtils.isEmpty(getString(context, KEY_TLV_CLIENT_ID, null));
    }

    public static void saveTLVClientId(Context context, String clientId) {
        setString(context, KEY_TLV_CLIENT_ID, clientId);
    }
}
