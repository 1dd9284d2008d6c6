/*
 * Supplies one lazily created event logger named "xAlex" and helpers that log internal diagnostic
 * events through it without flushing. Error codes are logged only when the debug-logger threshold
 * is 1 and the device falls in a twenty percent sample. Network metrics are always logged for one
 * category and otherwise for a ten percent sample, and check results for a ten percent sample.
 */
package org.zenlatec.analytics.biz;

import android.os.Bundle;

import alex.config.DurationCheckResult;
import alex.config.DurationStatusFactory;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.AlexThreshold;
import org.zenlatec.analytics.biz.logger.general.AppEventsLogger;
import org.zenlatec.analytics.utils.SamplingUtils;

public class AlexLogger {

    /**
     * volatile together with the double check in getLogger ensures only one logger is created and
     * every thread sees it fully built.
     */
    private static volatile AppEventsLogger logger = null;

    public static AppEventsLogger getLogger() {
        if (logger == null) {
            synchronized (AlexLogger.class) {
                if (logger == null) {
                    logger = Alex.newLogger("xAlex");
                }
            }
        }
        return logger;
    }

    /**
     * A null bundle is replaced. Otherwise the caller's bundle is changed in place by adding the
     * error code.
     */
    public static void logErrorWithBundle(int nError, Bundle bundle) {
        long debugLogger = AlexManager.getThresholdValue(AlexThreshold.ENABLE_DEBUG_LOGGER);
        if (debugLogger == 1 && SamplingUtils.isSampledTwentyPercent(AlexManager.getContext())) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("error_code_l", nError);
            getLogger().config().enableLogWithoutFlush().logEvent(67253109, bundle);
        }
    }

    public static void logErrorCode(int nError) {
        long debugLogger = AlexManager.getThresholdValue(AlexThreshold.ENABLE_DEBUG_LOGGER);
        if (debugLogger == 1 && SamplingUtils.isSampledTwentyPercent(AlexManager.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putInt("error_code_l", nError);
            getLogger().config().enableLogWithoutFlush().logEvent(67253109, bundle);
            // Unlike logErrorWithBundle, this also forwards the event to FirebaseBridge.
            FirebaseBridge.logEventWithBundle("xal_fb_67253109", bundle);
        }
    }

    public static void logNetworkRequest(String cId, String url, long request_size, long response_size,
                                         String l_Id, String result, long request_wait, long conn_duration,
                                         long response_duration, long parse_duration, long assemble_duration,
                                         long total_time, int conn_type, long dns_time, String execep_info) {
        // The "xalex_mn_bnm" category skips sampling; every other category is logged only for the
        // ten percent sample.
        if ("xalex_mn_bnm".equals(cId) || SamplingUtils.isSampledTenPercentThird(AlexManager.getContext())) {
            // The code and flags derived from the six durations are sent as error_code_l and
            // error_info_s.
            DurationCheckResult checkResult = DurationStatusFactory.create(request_wait, conn_duration, response_duration,
                    parse_duration, assemble_duration, total_time);
            Bundle bundle = new Bundle();
            bundle.putString("category_s", cId);
            bundle.putString("url_s", url);
            bundle.putLong("request_size_l", request_size);
            bundle.putLong("response_size_l", response_size);
            bundle.putString("log_id_s", l_Id);
            bundle.putString("result_code_s", result);
            bundle.putLong("connect_time_l", conn_duration);
            bundle.putLong("response_time_l", response_duration);
            bundle.putLong("total_time_l", total_time);
            bundle.putLong("request_wait_time_l", request_wait);
            bundle.putLong("parse_time_l", parse_duration);
            bundle.putLong("assemble_time_l", assemble_duration);
            bundle.putLong("error_code_l", checkResult.getCode());
            bundle.putString("error_info_s", checkResult.getFlags());
            bundle.putInt("request_network_type_l", conn_type);
            bundle.putLong("dns_time_l", dns_time);
            bundle.putString("exception_info_s", execep_info);
            getLogger().config().enableLogWithoutFlush().logEvent(67283317, bundle);
        }
    }

    /**
     * Records one sampled validation failure with the event id, attribute key, error type and
     * check type.
     */
    public static void logCheckResult(String event_id, String attr_key, String error_type,
                                      String error_info, String check_type) {
        if (SamplingUtils.isSampledTenPercent(AlexManager.getContext())) {
            Bundle bundle = new Bundle();
            bundle.putString("event_id_s", event_id);
            bundle.putString("attr_key_s", attr_key);
            bundle.putString("error_type_s", error_type);
            bundle.putString("error_info_s", error_info);
            bundle.putString("check_type_s", check_type);
            getLogger().config().enableLogWithoutFlush().logEvent(67276405, bundle);
        }
    }
}
