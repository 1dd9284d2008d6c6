package org.zenlatec.analytics.biz;

import android.content.Context;

/**
 * Default server URLs for configs that do not name their own. None are built in, so a config that
 * overrides neither URL uploads nothing.
 */
public class ClientInfo {

    public static String getName(Context context) {
        return null;
    }

    public static String getVersion(Context context) {
        return null;
    }

    public static String getChannel(Context context) {
        return null;
    }

    public static String getUserId(Context context) {
        return null;
    }
}
