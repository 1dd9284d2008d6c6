package org.galsatia.utils;

import android.os.Build;

/**
 * The User-Agent the requests send: the system's http.agent, as the platform's HTTP stack sends it.
 */
public class UserAgentUtil {

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        return agent != null ? agent : "Dalvik (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
