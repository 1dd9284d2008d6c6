/*
 * Receives the HBPI_INSTALLED broadcast and records a download indicator through DownloadUtil for
 * each non-empty key in the bundle extra, using that key's int value. A receiver exists only after
 * register is called with a context.
 */
package org.welmero.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Set;

import org.welmero.util.DownloadUtil;

public class HbpiInstalledReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter("org.itkn.action.HBPI_INSTALLED");
        // Each call registers a new instance, so calling register twice delivers each broadcast
        // twice.
        context.registerReceiver(new HbpiInstalledReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked again because onReceive runs for any intent delivered to this
        // receiver.
        if ("org.itkn.action.HBPI_INSTALLED".equals(intent.getAction())) {
            Bundle bundle = intent.getBundleExtra("org.itkn.extra.BUNDLE");
            if (bundle != null) {
                Set<String> keys = bundle.keySet();
                if (!keys.isEmpty()) {
                    for (String key : keys) {
                        if (!TextUtils.isEmpty(key)) {
                            // Bundle.getInt returns 0 when the key holds no int, so such entries
                            // are marked with 0.
                            int result = bundle.getInt(key);
                            DownloadUtil.markDownloadIndicator(context, key, result, false);
                        }
                    }
                }
            }

        }
    }
}
