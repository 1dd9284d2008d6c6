/*
 * Records that a trigger fired and, in some modes, asks TriggerUploader to send it to a server.
 * Each entry point first returns when there is no network connection, then when SamplingUserUtil
 * does not select this user for bounds built from LatestPropInfo.getLevel. The bounds are offset
 * by 0, 20 or 40 depending on the mode. logTriggerByConfig picks the mode from markers in the
 * stored label.
 */
package alex.trigger;

import android.content.Context;
import android.os.Bundle;

import org.zenlatec.analytics.Alex;
import org.zenlatec.analytics.IAlexConfigBuilder;
import org.zenlatec.analytics.biz.LatestPropInfo;
import org.obvabex.common.net.NetworkInfoUtil;
import org.obvabex.common.utils.SamplingUserUtil;

public class AlexTrigger {
    public static void logImmediateTrigger(Context ctx, String triggerKey, IAlexConfigBuilder configBuilder) {
        if (isNetworkUnavailable(ctx)) {
            return;
        }

        if (!SamplingUserUtil.hitSamplingUser(ctx, 0, LatestPropInfo.getLevel(ctx))) {
            return;
        }

        final int type = 1; // 即时上传

        // The upload runs about one second later on a background executor, so this event is logged
        // first.
        TriggerUploader.scheduleUpload(ctx, configBuilder, type, triggerKey);

        Bundle data = new Bundle();
        data.putString("trigger_s", triggerKey);
        data.putString("type_s", "" + type);
        // Ties the event to the timestamp of the stored property info, which is also sent as "s"
        // in the upload.
        data.putString("file_sig_s", "" + LatestPropInfo.getTimestamp(ctx));
        Alex.newLogger("xAlex").config().enableFlushImmediately().logEvent(67278453, data);
    }

    public static void logDelayedTrigger(Context ctx, String triggerKey, IAlexConfigBuilder configBuilder) {
        if (isNetworkUnavailable(ctx)) {
            return;
        }

        if (!SamplingUserUtil.hitSamplingUser(ctx, 20, LatestPropInfo.getLevel(ctx) + 20)) {
            return;
        }

        final int type = 2; // 延时上传

        TriggerUploader.scheduleUpload(ctx, configBuilder, type, triggerKey);

        Bundle data = new Bundle();
        data.putString("trigger_s", triggerKey);
        data.putString("type_s", "" + type);
        data.putString("file_sig_s", "" + LatestPropInfo.getTimestamp(ctx));
        Alex.newLogger("xAlex").logEvent(67278453, data);
    }

    /**
     * Markers are checked in the order "[rl]", "[gl]", "[cl]", so a label holding both "[rl]" and
     * "[cl]" goes immediate. A null label, or one with no marker, also goes immediate. The counted
     * path drops configBuilder and schedules no upload.
     */
    public static void logTriggerByConfig(Context ctx, String triggerKey, IAlexConfigBuilder configBuilder) {
        String label = LatestPropInfo.getLabel(ctx);
        if (label != null) {
            if (label.contains("[rl]")) {
                logImmediateTrigger(ctx, triggerKey, configBuilder);
            } else if (label.contains("[gl]")) {
                logDelayedTrigger(ctx, triggerKey, configBuilder);
            } else if (label.contains("[cl]")) {
                logCountedTrigger(ctx, triggerKey);
            } else {
                logImmediateTrigger(ctx, triggerKey, configBuilder);
            }
        } else {
            logImmediateTrigger(ctx, triggerKey, configBuilder);
        }
    }

    public static void logCountedTrigger(Context ctx, String any) {
        if (isNetworkUnavailable(ctx)) {
            return;
        }

        if (!SamplingUserUtil.hitSamplingUser(ctx, 40, LatestPropInfo.getLevel(ctx) + 40)) {
            return;
        }

        final int type = 3; // 计数类型上传

        // Example: key "k" with timestamp 123 counts "xalex_trigger_k_123", so counts are kept
        // apart for each key and each property timestamp.
        Alex.newLogger("xAlex").countEvent("xalex_trigger_" + any + "_" + LatestPropInfo.getTimestamp(ctx));
        Bundle data = new Bundle();
        data.putString("trigger_s", any);
        data.putString("type_s", "" + type);
        data.putString("file_sig_s", "" + LatestPropInfo.getTimestamp(ctx));
        Alex.newLogger("xAlex").logEvent(67278453, data);
    }

    private static boolean isNetworkUnavailable(Context ctx) {
        return !NetworkInfoUtil.isNetworkConnected(ctx);
    }

    /**
     * Runs the same network and sampling checks as logImmediateTrigger but only schedules the
     * upload; no event is logged.
     */
    public static void uploadTrigger(Context ctx, String triggerKey, IAlexConfigBuilder configBuilder) {
        if (isNetworkUnavailable(ctx)) {
            return;
        }

        if (!SamplingUserUtil.hitSamplingUser(ctx, 0, LatestPropInfo.getLevel(ctx))) {
            return;
        }

        final int type = 1; // 即时上传

        TriggerUploader.scheduleUpload(ctx, configBuilder, type, triggerKey);
    }

}
