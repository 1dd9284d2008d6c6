package org.galsatia.utils;

import android.content.Context;
import android.util.Log;

/**
 * Records the timing of each answered request in the log.
 */
public class RequestStatsUtil {

    public static void recordRequest(Context context, String url, long connectTime, long responseTime) {
        Log.d("Zeus", url + " connect " + connectTime + " ms, response " + responseTime + " ms");
    }
}
