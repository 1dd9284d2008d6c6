/*
 * Sends a state report when a policy carried in a bundle says the interval has elapsed.
 * reportIfDue checks connectivity, the bundle and the configuration, reads a retry count, a
 * counter and the last send time from shared preferences, and asks the policy. sendReport then
 * stamps the send time, adds sampled diagnostic fields and a set of flags to the config holder's
 * extras, and passes them to the uploader, whose callback resets or increments the retry count.
 */
package alex.report;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Map;

import alex.core.AnalyticsContext;
import alex.net.Uploader;
import alex.validate.EventValidator;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.biz.AlexLogger;
import org.zenlatec.analytics.biz.AlexManager;
import org.zenlatec.analytics.biz.DelegatingConfigBuilder;
import org.zenlatec.analytics.biz.core.domain.OnDemandPolicy;
import org.zenlatec.analytics.utils.SamplingUtils;
import org.zenlatec.analytics.utils.SharedPrefUtils;
import org.zenlatec.analytics.utils.StatsPrefs;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.DependencyInfoReader;
import org.obvabex.common.utils.FantasyUtils;

public class ReportSender {

    protected void reportIfDue(Bundle bundle, AnalyticsContext analyticsContext) {
        if (!NetworkInfoUtil.isNetworkConnected(AlexManager.getContext())) {
            return;
        }

        if (bundle == null || !bundle.containsKey("")) {
            return;
        }
        // isInvalidConfig throws IllegalArgumentException when both URLs are set and equal, so
        // that case leaves this method as an exception rather than a logged error.
        if (EventValidator.isInvalidConfig(analyticsContext.getConfigHolder().getConfig())) {
            AlexLogger.logErrorCode(7);
            return;
        }

        OnDemandPolicy onDemandPolicy = bundle.getParcelable("");

        SharedPreferences prefs = SharedPrefUtils.getPrefs();
        final int retryTime = prefs.getInt("", 0);
        final int onDemandId = prefs.getInt("", 0);

        DelegatingConfigBuilder config = analyticsContext.getConfigHolder().getConfig();

        long lastTime = prefs.getLong("", 0);
        long now = System.currentTimeMillis();

        // Example: a last send 600000 ms ago with no retries is passed as (600000, 0, counter),
        // and only a true answer triggers sendReport; a bundle without a policy never sends.
        if (onDemandPolicy != null
                && onDemandPolicy.isIntervalInvalid(now - lastTime, retryTime, onDemandId)) {
            sendReport(analyticsContext, prefs, retryTime, config);
        }

    }

    private void sendReport(final AnalyticsContext analyticsContext, final SharedPreferences prefs,
                            final int retryTime, final DelegatingConfigBuilder config) {
        // The send time is written before the upload, so the next interval is counted from this
        // attempt even if the upload fails or the extras are empty.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("", System.currentTimeMillis());
        Bundle intentExtras = analyticsContext.getConfigHolder().getExtras();

        // With null or empty extras nothing is uploaded and only the timestamp is committed.
        if (null != intentExtras && intentExtras.size() > 0) {
            // The two URLs are added only for a sampled subset of devices, and only when a config
            // exists.
            if (null != config && SamplingUtils.isSampledOnePercentSecond(AlexManager.getContext())) {
                intentExtras.putString("", config.getAdvertisementServerUrl());
                intentExtras.putString("product_url", config.getServerUrl());
            }

            intentExtras.putString("alex_version", "");
            // Each dependency entry is copied under its own key plus a suffix, only for sampled
            // devices.
            if (SamplingUtils.isSampledOnePercent(AlexManager.getContext())) {
                Map<String, String> dependencyInfo = DependencyInfoReader.readDependencyInfoMap();
                for (Map.Entry<String, String> entry : dependencyInfo.entrySet()) {
                    final String key = entry.getKey();
                    String value = entry.getValue();
                    intentExtras.putString(key + "", value);
                }
            }

            if (SamplingUtils.isSampledHundredPercent(AlexManager.getContext())) {
                // Either package may be absent; any Throwable is swallowed, and because both
                // lookups come before the writes, neither version is written if either lookup
                // fails.
                try {
                    final PackageManager packageManager = AlexManager.getContext()
                            .getPackageManager();
                    PackageInfo gmsInfo = packageManager.getPackageInfo("com.google.android.gms", 0);
                    PackageInfo gpInfo = packageManager.getPackageInfo("com.android.vending", 0);
                    intentExtras.putString("gms_version", gmsInfo.versionName);
                    intentExtras.putString("gp_version", gpInfo.versionName);

                } catch (Throwable ignore) {
                }

            }

            // These four flags are added on every upload, whatever the sampling result.
            intentExtras.putBoolean("strict_mode", Alex.isStrictMode());
            intentExtras.putBoolean("license_agr",
                    FantasyUtils.isFantasyAgree(AlexManager.getContext()));
            intentExtras.putBoolean("exp_plan", Alex.isExperiencePlanOpen());
            intentExtras.putBoolean("strict_mode_external",
                    StatsPrefs.hasStrictModeManualSet());

            final Uploader uploader = analyticsContext.getUploader();
            // The callback writes through the same editor that sendReport has already applied, so
            // it applies again to commit its own changes.
            uploader.uploadStates(intentExtras, config, new Uploader.UploadCallback() {
                @Override
                public void onResult(int resultCode) {
                    // On success the retry count returns to 0 and the counter read from prefs
                    // rises by one; on failure the retry count captured before the upload is
                    // incremented, so 2 becomes 3.
                    if (resultCode == 0) {
                        // cancel retry mechanism
                        SharedPrefUtils.putInt("", 0, editor);
                        int onDemandId = prefs.getInt("", 0);
                        SharedPrefUtils.putInt("", onDemandId + 1,
                                editor);

                    } else {
                        SharedPrefUtils.putInt("", retryTime + 1, editor);
                    }
                    editor.apply();
                }
            });
        }
        editor.apply();
    }
}
