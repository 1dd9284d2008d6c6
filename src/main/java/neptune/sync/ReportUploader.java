/*
 * Saves a list of key/value items and broadcasts their keys when the set changes. report reads the
 * items through an ItemProvider. The static lastReportTime throttles it to once per minute across
 * all callers. An MD5 of the pairs lets it skip the store and the broadcast when nothing changed.
 */
package neptune.sync;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

import neptune.events.KeyValue;

import org.bridevo.sharedpref.SharedPrefLocal;
import org.obvabex.common.utils.ConvertUtil;
import org.welmero.extention.CloudActionReceiver;

/**
 * 保存配置项，签名变化时发送广播
 */
public class ReportUploader {
    // 1分钟做一次检测
    private static final long CHECK_INTERVAL = 60 * 1000;

    public interface ItemProvider<T> {
        int count(T holder);

        KeyValue getItem(T holder, int pos);
    }

    private static long lastReportTime = 0;

    /**
     * 1分钟做一次查询
     */
    public static <T> void report(Context ctx, final T holder, final ItemProvider<T> provider) {
        int size = provider.count(holder);
        // An empty provider returns before the throttle check, so it does not use up the minute.
        if (size <= 0) {
            return;
        }
        // 限制访问频率
        long cur = System.currentTimeMillis();
        // A call within 60000 ms of the last accepted one, inclusive, is dropped even for a
        // different holder; lastReportTime is set before the items are read.
        if (cur - lastReportTime <= CHECK_INTERVAL) {
            return;
        }
        lastReportTime = cur;
        Bundle bundle = new Bundle();
        StringBuilder queryKeySb = new StringBuilder(200);
        ArrayList<String> keyStringArray = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            KeyValue keyValue = provider.getItem(holder, i);
            String key = keyValue.getKey();
            String value = keyValue.getValue();
            bundle.putString(key, value);

            keyStringArray.add(key);
            queryKeySb.append(key).append(value);
        }

        String oldSign = SharedPrefLocal.getString(ctx,
                "rm_gf_a", "#__rgc_sign__#", "");
        String newSign = ConvertUtil.getMD5(queryKeySb.toString());
        if (!newSign.equals(oldSign)) {
            bundle.putString("#__rgc_sign__#", newSign);
            SharedPrefLocal.batchSyncImportObject(ctx, "rm_gf_a", bundle);
            // 发送广播
            CloudActionReceiver.sendGlobalConfigBroadcast(ctx, keyStringArray);
        }
    }
}
