/*
 * Answers network questions and builds identifiers from device settings. Failures from system
 * calls are caught, giving false or null rather than an exception.
 */
package org.zenlatec.analytics.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.nio.charset.Charset;

import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.ConvertUtil;

public class NetworkUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
          Context.CONNECTIVITY_SERVICE);
        // Any exception from getActiveNetworkInfo, including one from a null ConnectivityManager,
        // leaves ni null, so the result is false.
        NetworkInfo ni = null;
        try {
            ni = cm.getActiveNetworkInfo();
        } catch (Exception ignore) {
        }
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getConnectionType(Context context) {
        return NetworkInfoUtil.getConnectionType(context);
    }

    /**
     * The key joins "alex", the setting value (the text "null" when it is missing) and the current
     * millis, so each call can return a different MD5.
     */
    public static String generateUniqueId(Context context) {
        String key = "alex" + getSecureSettingValue(context) + System.currentTimeMillis();
        return ConvertUtil.getMD5(key);
    }

    /**
     * Reads the secure setting named by the byte literal; it returns null when the lookup throws.
     */
    public static String getSecureSettingValue(Context context) {
        String value = null;
        try {
            value = Settings.Secure.getString(context.getContentResolver(), new String(new byte[]{97, 110, 100, 114, 111, 105, 100, 95, 105, 100},
                    Charset.defaultCharset()));
        } catch (Exception ignore) {
        }
        return value;
    }
}
