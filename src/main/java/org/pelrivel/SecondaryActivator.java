/*
 * Starts a secondary activation. It first passes the client ID to the Shumeng delegate and starts
 * that delegate. It then saves the absolute fire time that ActivationUtils checks against. Finally
 * it schedules SecondaryJob to run exactly delaySeconds later.
 */
package org.pelrivel;

import android.content.Context;
import android.text.TextUtils;

import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.RegistrationUtil;

class SecondaryActivator {

    private static final long backoffMillis = TimeUnit.SECONDS.toMillis(10L);

    public SecondaryActivator() {

    }

    public void schedule(Context context, long delaySeconds) {
        sendShumengData(context);
        // Example: delaySeconds 3600 gives a fire time of now plus 3,600,000 ms. runCheckIfDue
        // waits for that time, and the 8-hour window is centred on it.
        ActivationUtils.saveSecondaryTime(context, System.currentTimeMillis() +
                TimeUnit.SECONDS.toMillis(delaySeconds));
        // setUpdateCurrent replaces any pending secondary job instead of queueing a second one.
        new JobRequest.Builder(ActivationUtils.SECONDARY_TAG)
                .setBackoffCriteria(backoffMillis, JobRequest.BackoffPolicy.LINEAR)
                .setExact(delaySeconds * 1000)
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .build().schedule();

    }

    private void sendShumengData(Context context) {
        ShumengDelegate shumeng = PelriVel.getShumeng();
        // Without a delegate, this step is skipped.
        if (shumeng != null) {
            final String channelId = RegistrationUtil.getChannelId(context);
            String cid = RegistrationUtil.getClientId(context);
            // Any Throwable from the delegate is caught, so the fire time and the job are still
            // scheduled.
            try {
                if (!TextUtils.isEmpty(cid)) {
                    shumeng.setData("id", cid);
                } else {
                    // "NONE" is sent when no client ID is stored.
                    shumeng.setData("id", "NONE");
                }
                shumeng.go(context, channelId, null);
            } catch (Throwable e) {
            }
        }
    }
}
