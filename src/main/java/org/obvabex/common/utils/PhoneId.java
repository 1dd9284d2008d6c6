package org.obvabex.common.utils;

import android.content.Context;
import android.provider.Settings;

public class PhoneId {

    /**
     * Settings.Secure.ANDROID_ID, or "" when it can't be read.
     */
    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }
}
