/*
 * Implements android-job's creator with one method that answers null for any tag, null included.
 */
package com.pelneto.jobs;

import com.evernote.android.job.Job;

/**
 * Gives android-job the app's job for a tag. The app defines no job kinds of its own, so every tag
 * is unknown and gets null, which tells the job manager to drop the request.
 */
public class JobCreator implements com.evernote.android.job.JobCreator {

    @Override
    public Job create(String tag) {
        return null;
    }
}
