/*
 * Asks the JobManager singleton for every stored request and cancels each one by id, so none are
 * left after it runs. It calls instance() without a context, so the manager must already exist.
 */
package com.pelneto.jobs;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

/**
 * Schedules the app's jobs after a reboot. With no job kinds defined (see JobCreator), stored
 * requests could never run, so it cancels any the job manager still holds.
 */
public class JobRegistry {

    public static void schedule() {
        JobManager manager = JobManager.instance();
        // With no stored requests the loop does nothing.
        for (JobRequest request : manager.getAllJobRequests()) {
            manager.cancel(request.getJobId());
        }
    }
}
