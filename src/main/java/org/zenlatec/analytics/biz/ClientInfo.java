package org.zenlatec.analytics.biz;

import android.content.Context;

/**
 * Default server URLs for configs that do not name their own. None are built in, so a config that
 * overrides neither URL uploads nothing.
 */
public class ClientInfo {

    public static String getBrandServerUrl(Context context) {
        return null;
    }

    public static String getServerUrl(Context context) {
        return null;
    }

    public static String getBrandAdvertisementServerUrl(Context context) {
        return null;
    }

    public static String getAdvertisementServerUrl(Context context) {
        return null;
    }
}
