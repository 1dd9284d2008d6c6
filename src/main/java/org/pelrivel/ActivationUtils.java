/*
 * Coordinates the secondary activation report. scheduleCheckJob and saveSecondaryTime set up the
 * state. reportActivation sends the request at most once per 5 seconds per process and stores the
 * server's error code. runCheckIfDue and isActivationExpired read that stored code and the stored
 * fire time to decide whether checking continues. Both values live in the "anticheat_pref" store,
 * so they outlast the process; the throttle timestamp is only in memory.
 */
package org.pelrivel;

import android.content.Context;
import android.support.annotation.WorkerThread;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.bridevo.sharedpref.SharedPref;
import org.welmero.bean.ActivationBean;
import org.welmero.extention.PlanetNeptune;
import org.welmero.model.ReportActivateParser;
import org.galsatia.ZeusRequestResult;

class ActivationUtils {

    static final String CHECK_TAG = "anti.checkJob";
    static final String SECONDARY_TAG = "anti.SecondaryJob";
    /**
     * The check window reaches 8 hours on either side of the saved fire time; outside it, checks
     * stop.
     */
    private static final long expiryMillis = TimeUnit.HOURS.toMillis(8L);
    /**
     * Starts at 0, so the first call in a process always proceeds; it is read and written only
     * under the class lock.
     */
    private static long lastRunTime;

    private ActivationUtils() {}

    public static void scheduleCheckJob() {
        // setUpdateCurrent replaces any pending check job. The job runs exactly 15 minutes from
        // now on any network, with linear back-off from 10 seconds.
        new JobRequest.Builder(CHECK_TAG)
                .setBackoffCriteria(TimeUnit.SECONDS.toMillis(10L), JobRequest.BackoffPolicy.LINEAR)
                .setExact(TimeUnit.MINUTES.toMillis(15L))
                .setUpdateCurrent(true)
                .setRequiredNetworkType(JobRequest.NetworkType.ANY)
                .build().schedule();
    }

    /**
     * The parser is given the model's own reason, so the request and the response handling agree
     * on the activation kind.
     */
    static ZeusRequestResult<ActivationBean> requestActivation(Context context, Map<String, Integer> serverStats) {
        SecondActivationModel model = new SecondActivationModel(PlanetNeptune.getContext(),
                serverStats);

        // 此处主要就是parser和Neptune的实例，以及model
        return PlanetNeptune.getInstance()
                .executeModel(model, new ReportActivateParser(context,
                        model.getReason()));
    }

    @WorkerThread
    public static int reportActivation(Context context) {
        // Only the throttle test and the timestamp update are locked; the network request below
        // runs outside the lock.
        synchronized (ActivationUtils.class) {
            final long currentTimeMillis = System.currentTimeMillis();
            // time going backwards is allowed; a rerun within 5s is skipped
            final long tempRunTime = currentTimeMillis - lastRunTime;
            // Example: last run at 1,000,000 ms and now 1,003,000 ms gives 3000, so the call is
            // skipped and returns 0. A skipped call returns the same 0 as success. A clock that
            // moved backwards gives a negative gap, so the request is sent.
            if (tempRunTime > 0 && tempRunTime < 5000) {
                // more than once in 5s
                return 0;
            }
            lastRunTime = currentTimeMillis;
        }
        // 这里才是真正的请求
        ZeusRequestResult<ActivationBean> result = requestActivation(
                context,
                PlanetNeptune.getInstance().getNeptuneConfig().getBehaviorStats());
        // The stored code is what isActivated reads; 0 means activated.
        SharedPref.setIntVal(context,
                "anticheat_pref", "EASY_2_ACT", result.zeusErrorCode);

        if (result.zeusErrorCode == 0) {
            // 激活成功后取消检查任务
            JobManager.instance().cancelAllForTag(ActivationUtils.CHECK_TAG);
        }
        return result.zeusErrorCode;
    }

    private static boolean isActivated(Context context) {
        int activation = SharedPref.getInt(context,
                "anticheat_pref", "EASY_2_ACT", Integer.MIN_VALUE);
        // Integer.MIN_VALUE is the default when nothing has been stored, so a device with no
        // report yet counts as not activated.
        return activation != Integer.MIN_VALUE && activation == 0;
    }

    public static void runCheckIfDue(Context context) {
        // Until saveSecondaryTime has run, the default Long.MAX_VALUE keeps this false, so no
        // check is made.
        if (System.currentTimeMillis() >= getLastSecondaryTime(context)) {
            if (isActivationExpired(context)) {
                JobManager.instance().cancelAllForTag(ActivationUtils.CHECK_TAG);
            } else {
                reportActivation(context);
            }
        }
    }

    public static boolean isActivationExpired(Context context) {
        // True once activated, or when now lies more than 8 hours from the fire time in either
        // direction. With no saved time, the default Long.MAX_VALUE makes the gap huge, so it
        // reads as expired.
        return isActivated(context)
                || Math.abs(System.currentTimeMillis() - getLastSecondaryTime(context)) > expiryMillis;
    }


    private static long getLastSecondaryTime(Context context) {
        return SharedPref.getLong(context,
                "anticheat_pref", "EASY_2_she_t", Long.MAX_VALUE);
    }

    /**
     * timeOfFire is absolute wall-clock milliseconds, not a delay.
     */
    public static void saveSecondaryTime(Context context, long timeOfFire) {
        SharedPref.setLong(context,
                "anticheat_pref", "EASY_2_she_t", timeOfFire);
    }

}
