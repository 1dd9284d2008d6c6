/*
 * Stand-in for the attribution SDK wrapper (the SDK and its service can't be had). It keeps the
 * listener and whether reports wait for the user's consent; it reports nothing anywhere.
 */
package org.fates.af;

import android.content.Context;
import android.content.Intent;

public class AppsFlyerMain {

    /** Name of the prop file that configures the SDK; Neptune tells it when a new one arrives. */
    public static final String AF_PROP_FILE_NAME = "af_cfg.prop";

    private static IStatisticsListener statisticsListener;
    private static boolean judgeLicense = true;

    public static void setStatisticsListener(IStatisticsListener listener) {
        statisticsListener = listener;
    }

    /** While on, activity is reported only after the user's consent. */
    public static void enableJudgeLicenseFunction(boolean enable) {
        judgeLicense = enable;
    }

    public static void init(Context context) {
    }

    public static void receive(Context context, Intent intent) {
    }

    public static void reportActive(Context context, boolean force) {
    }
}
