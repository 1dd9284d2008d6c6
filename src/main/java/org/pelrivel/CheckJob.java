package org.pelrivel;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import org.welmero.extention.PlanetNeptune;

class CheckJob extends Job {

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        // Reports once the saved secondary time has passed; the job then keeps rescheduling itself
        // until activation succeeds or the window expires.
        ActivationUtils.runCheckIfDue(PlanetNeptune.getContext());
        // reschedule job while not activated and still within the check window
        if (!ActivationUtils.isActivationExpired(PlanetNeptune.getContext())) {
            ActivationUtils.scheduleCheckJob();
        }
        return Result.SUCCESS;
    }
}
