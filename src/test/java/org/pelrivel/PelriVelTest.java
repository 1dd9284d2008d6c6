package org.pelrivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.os.Looper;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.welmero.shumeng.Shumeng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.Set;

import stubs.server.StandInServer;
import stubs.server.ZeusCodec;
import stubs.start.AppRunner;

/** pelrivel from the app's start: Neptune's activation schedules the secondary activation. */
@RunWith(AppRunner.class)
public class PelriVelTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.running();
        ZeusCodec.installKey(app);
        server.await("neptune activation reason=start");
        for (int i = 0; i < 400 && jobs(ActivationUtils.CHECK_TAG).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void secondaryActivationCarriesTheDeviceIdAndIsSentOnce() throws Exception {
        // the Shumeng wrapper started the SDK, whose answer the request carries
        assertTrue(PelriVel.getShumeng() instanceof Shumeng);
        String device = app.getSharedPreferences(app.getPackageName() + "_dna", 0).getString("device_id", null);
        assertEquals(Job.Result.SUCCESS, run(ActivationUtils.SECONDARY_TAG));
        server.await("neptune secondary activation package=com.sylatec", "device=" + device);
        // recorded: the check job is cancelled and the window is closed
        assertTrue(jobs(ActivationUtils.CHECK_TAG).isEmpty());
        assertTrue(ActivationUtils.isActivationExpired(app));
    }

    @Test
    public void failedSendIsSentAgainByTheCheckJob() throws Exception {
        server.failWith(500);
        assertEquals(Job.Result.FAILURE, run(ActivationUtils.SECONDARY_TAG));
        server.await("/v1/r/sa -> 500");
        server.failWith(0);
        // the check job's turn: the secondary time has passed, and not within 5 s of the last try
        ActivationUtils.saveSecondaryTime(app, System.currentTimeMillis() - 1000);
        Thread.sleep(5100);
        assertEquals(Job.Result.SUCCESS, run(ActivationUtils.CHECK_TAG));
        server.await("neptune secondary activation");
        assertTrue(jobs(ActivationUtils.CHECK_TAG).isEmpty());
    }

    @Test
    public void checkJobSendsTheActivationAlsoWithoutADeviceId() throws Exception {
        // the SDK has given this device no id
        app.getSharedPreferences(app.getPackageName() + "_dna", 0).edit().remove("device_id").commit();
        ActivationUtils.saveSecondaryTime(app, System.currentTimeMillis() - 1000);
        assertEquals(Job.Result.SUCCESS, run(ActivationUtils.CHECK_TAG));
        server.await("neptune secondary activation", "device= ");
        assertTrue(ActivationUtils.isActivationExpired(app));
    }

    private static Set<JobRequest> jobs(String tag) {
        return JobManager.instance().getAllJobRequestsForTag(tag);
    }

    /** Runs the scheduled job of the tag as android-job's platform service does. */
    private static Job.Result run(String tag) {
        JobRequest request = jobs(tag).iterator().next();
        Service service = Robolectric.buildService(PlatformJobService.class).create().get();
        JobProxy.Common common = new JobProxy.Common(service, new JobCat("PelriVelTest"), request.getJobId());
        return common.executeJobRequest(common.getPendingRequest(true, true), null);
    }
}
