/*
 * Maps the two tags from ActivationUtils to new CheckJob and SecondaryJob instances, and returns
 * null for any other tag.
 */
package org.pelrivel;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

class AntiJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        Job job;
        switch (tag) {
            case ActivationUtils.CHECK_TAG:
                job = new CheckJob();
                break;
            case ActivationUtils.SECONDARY_TAG:
                job = new SecondaryJob();
                break;
            default:
                job = null;
                break;
        }
        return job;
    }
}
