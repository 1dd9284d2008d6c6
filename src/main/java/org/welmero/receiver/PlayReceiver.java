/*
 * Receives referrer broadcasts, passes each one to AppsFlyerMain, and records it with
 * ReferrerTracker. When RegistrationUtil holds no referrer yet, this one is saved, scheduled for
 * reporting and logged. Later ones are only tracked within 15 minutes of first install, and only
 * up to a persisted count.
 */
package org.welmero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.fates.af.AppsFlyerMain;
import org.bridevo.sharedpref.RegistrationUtil;
import org.obvabex.common.utils.PackageInfoUtil;
import org.welmero.extention.NeptunePrefs;
import org.welmero.extention.ReferrerTracker;
import org.welmero.statistics.NeptuneStatistics;

public class PlayReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String referrer = intent.getStringExtra("referrer");
            if (referrer != null) {
                Context appContext = context.getApplicationContext();
                // This call comes before any filtering, so every non-null referrer reaches
                // AppsFlyerMain.
                AppsFlyerMain.receive(appContext, intent);
                String beforeReferrer = RegistrationUtil.getGooglePlayReferrer(appContext);
                if (!TextUtils.isEmpty(beforeReferrer)) {
                    long firstInstallTimestamp = PackageInfoUtil.getPackageFirstInstallTime(appContext, appContext.getPackageName());
                    long diff = System.currentTimeMillis() - firstInstallTimestamp;
                    // Install age must be in (0, 15 minutes]; outside that window the referrer is
                    // passed to AppsFlyerMain only.
                    if (diff > 0 && diff <= TimeUnit.MINUTES.toMillis(15)) {
                        long count = NeptunePrefs.getLong(appContext, "pref_key_receiver_referrer_count", 0);
                        // The count is seeded at 1 on first save. Later broadcasts are accepted
                        // while it is 1 to 10, raising it to at most 11, so up to 10 more are
                        // tracked.
                        if (count <= 10) {
                            NeptunePrefs.saveLong(appContext, "pref_key_receiver_referrer_count", count + 1);
                            ReferrerTracker.addReferrer(context, referrer);
                            ReferrerTracker.scheduleReferrerReport(referrer);
                        }
                    }
                } else {
                    ReferrerTracker.addReferrer(context, referrer);

                    RegistrationUtil.saveGooglePlayReferrer(appContext, referrer);

                    // Seeding at 1 makes the first saved referrer count against the cap above.
                    NeptunePrefs.saveLong(appContext, "pref_key_receiver_referrer_count", 1);

                    ReferrerTracker.scheduleReferrerReport(referrer);

                    Bundle bundle = new Bundle();
                    bundle.putString("action_s", "PlayReceiver0");
                    bundle.putString("text_s", referrer);
                    NeptuneStatistics.logEvent(67305333, bundle, false);
                }
            }
        }
    }

}
