package com.miralor.core;

import android.content.Context;

import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;

/**
 * Logs an update check answered from the stored info, as the network check logs its start.
 */
class CheckRecorder {

    static void record(Context context, String type) {
        NeptuneStatistics.logEvent(67297653, NeptuneStatisticsHelper.createCheckUpdateBundle(type), true);
    }
}
