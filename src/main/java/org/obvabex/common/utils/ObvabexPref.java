package org.obvabex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

import org.obvabex.common.sp.InnerSharedPref;

/**
 * The common helpers' own settings.
 */
public class ObvabexPref {
    private static final String PREF_NAME = "obvabex";
    private static final String KEY_XAL_CLIENT_ID = "xal_cid";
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
     * This install's client id: made once (hex MD5 of a random UUID) and kept, so every call
     * returns the same id.
     */
    public static synchronized String generateXALClientId(Context context) {
        String id = getString(context, KEY_XAL_CLIENT_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = ConvertUtil.getMD5(UUID.randomUUID().toString());
            prefs(context).edit().putString(KEY_XAL_CLIENT_ID, id).commit();
        }
        return id;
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
