package org.welmero.extention;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.galsatia.IZeusNetworkMonitor;

public class RetryChannelMonitor implements IZeusNetworkMonitor {

    private static final long retryWindowMillis;

    static {
        retryWindowMillis = TimeUnit.DAYS.toMillis(1L);
    }

    private void saveRetryCount(Context context, int count) {
        SharedPref.setIntVal(context, "neptuneplus_pref", "pref_retry_count", count + 1);
    }

    private void resetRetryCount(Context context) {
        SharedPref.setIntVal(context, "neptuneplus_pref", "pref_retry_count", 1);
    }

    @Override
    public void processRetryRequest() {
        Context context = PlanetNeptune.getContext();
        synchronized (RetryChannelMonitor.class) {
            if (!SharedPref.contains(context, "neptuneplus_pref", "pref_retry_timestamp")) {
                SharedPref.setLongVal(context, "neptuneplus_pref", "pref_retry_timestamp", System.currentTimeMillis());
            }

            long timestamp = SharedPref.getLong(context, "neptuneplus_pref", "pref_retry_timestamp", 0L);
            if (System.currentTimeMillis() - timestamp < RetryChannelMonitor.retryWindowMillis) {
                int retryCount = SharedPref.getInt(context, "neptuneplus_pref", "pref_retry_count", 0);
                if (retryCount > Integer.MAX_VALUE) {
                    SharedPref.setLongVal(context, "neptuneplus_pref", "pref_backup_channel", (System.currentTimeMillis() + 2L * RetryChannelMonitor.retryWindowMillis));
                    this.resetRetryCount(context);
                    SharedPref.remove(context, "neptuneplus_pref", "pref_retry_timestamp");
                } else {
                    this.saveRetryCount(context, retryCount);
                }
            } else {
                this.resetRetryCount(context);
                SharedPref.remove(context, "neptuneplus_pref", "pref_retry_timestamp");
            }
        }
    }

    @Override
    public boolean needBackupChannel() {
        long time = SharedPref.getLong(PlanetNeptune.getContext(), "neptuneplus_pref", "pref_backup_channel", 0L);
        return System.currentTimeMillis() < time;
    }

    @Override
    public void onRequest(String url, long requestSize) {
    }
}
