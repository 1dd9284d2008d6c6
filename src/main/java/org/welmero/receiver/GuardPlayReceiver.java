/*
 * Handles install referrer broadcasts that arrive within an hour of first install. It waits in the
 * background, parses the referrer query string into a channel and sub-channel, and logs an event.
 * The event also carries a code comparing this referrer with the one RegistrationUtil already
 * holds. onReceive filters the intent and passes the work to a background task. reportReferrer
 * parses the string with parseParams, picks fields by the referrer's leading key, and builds the
 * event with NeptuneStatisticsHelper.createReferrerBundle.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import bolts.Task;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.obvabex.common.utils.StringCodeUtils;
import org.welmero.statistics.NeptuneStatistics;
import org.welmero.statistics.NeptuneStatisticsHelper;

public class GuardPlayReceiver extends BroadcastReceiver {

    /**
     * Prefix added in front of the pid value, only when the referrer starts with af_tranid.
     */
    private static final String pidPrefix = new String(StringCodeUtils.decodeString(new byte[]{22, 7, 7, 55, 102, -58, -105, 86, 39}));
    /**
     * Per-process count of broadcasts that passed the install-age check; it resets when the
     * process restarts.
     */
    private static int receiveCount = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null){
            return;
        }
        final String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // The broadcast is handled only if the install age is in (0, 60 minutes]; a zero or
        // negative age, such as a clock set behind the install time, is rejected too.
        long firstInstallTimestamp = PackageInfoUtil.getPackageFirstInstallTime(context, context.getPackageName());
        long diff = System.currentTimeMillis() - firstInstallTimestamp;
        if (diff <= 0 || diff > TimeUnit.MINUTES.toMillis(60)) {
            return;
        }
        // The increment comes before the check, so the first 100 qualifying broadcasts go through
        // and the 101st is the first one dropped.
        receiveCount++;
        if (receiveCount > 100) {
            return;
        }
        // The task sleeps, so it runs off the calling thread; the application context is captured
        // because the task outlives onReceive.
        Task.callInBackground(new Callable<Object>() {
            public Object call() throws Exception {
                try {
                    // A 5 second delay comes before reporting; an interruption is ignored and
                    // reporting still goes ahead.
                    Thread.sleep(5000L);
                }catch (InterruptedException e){
                }
                reportReferrer(appContext,referrer);
                return null;
            }
        });
    }

    private void reportReferrer(Context context, String referrer) {
        HashMap<String, String> map = parseParams(referrer);
        // A referrer with no usable key=value pair gives an empty map, and then no event is
        // logged.
        if (map == null || map.size()<=0) {
            return;
        }
        String pid = null;
        String channel = null;
        String sub_channel = null;
        // The branch tests the raw string prefix, not the map. For example,
        // "af_tranid=x&pid=abc&af_siteid=s" gives pid = pidPrefix + "abc" and sub_channel "s".
        if (referrer.startsWith("id")) {
            pid = map.get("id");
            sub_channel = map.get("subid");
        } else if (referrer.startsWith("af_tranid")) {
            pid = map.get("pid");
            if (pid != null) {
                pid = pidPrefix + pid;
            }
            sub_channel = map.get("af_siteid");
        } else if (referrer.startsWith("utm_")) {
            pid = map.get("utm_source");
            sub_channel = map.get("af_siteid");
        } else {
            sub_channel = map.get("af_siteid");
        }
        // The channel is the pid; a missing channel or sub-channel is replaced by "xnr_no".
        channel = pid;
        if (channel == null) {
            channel = "xnr_no";
        }
        if (sub_channel == null) {
            sub_channel = "xnr_no";
        }
        // If no referrer is stored yet, the method waits another 5 seconds and reads once more. A
        // null result then becomes an empty string, so the comparisons below cannot throw.
        String cachePlayReferrer = RegistrationUtil.getGooglePlayReferrer(context);
        if (TextUtils.isEmpty(cachePlayReferrer)) {
            try {
                Thread.sleep(5000L);
            }catch (InterruptedException e){
            }
            cachePlayReferrer = RegistrationUtil.getGooglePlayReferrer(context);
            if (cachePlayReferrer == null) {
                cachePlayReferrer = "";
            }
        }
        // relationship is 1 when the stored referrer equals this one, 2 when nothing is stored,
        // and 3 when a different one is stored.
        int relationship = 3;
        if (cachePlayReferrer.equals(referrer)) {
            relationship = 1;
        } else if (TextUtils.isEmpty(cachePlayReferrer)) {
            relationship = 2;
        }
        Bundle bundle = NeptuneStatisticsHelper.createReferrerBundle(referrer, channel, sub_channel, relationship);
        NeptuneStatistics.logEvent(67288693, bundle, false);
    }

    /**
     * Splits on '&' and then on '='. Only pieces that give exactly two parts are kept: "a=" and
     * "a=b=c" are dropped, while "=b" is kept with an empty key. A later duplicate key overwrites
     * an earlier one, and values are not URL-decoded.
     */
    private HashMap<String, String> parseParams(String referrer) {
        HashMap<String, String> map = new HashMap<>();
        String[] params = referrer.split("&");
        if (params != null) {
            for (String param : params) {
                String[] vs = param.split("=");
                if (vs != null && vs.length == 2) {
                    map.put(vs[0], vs[1]);
                }
            }
        }
        return map;
    }
}
