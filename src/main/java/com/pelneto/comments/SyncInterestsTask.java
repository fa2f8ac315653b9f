/*
 * An AsyncTask that calls AuthorManager.fetchInitialData for the constructor's user id; it always
 * returns null and reports completion to no one.
 */
package com.pelneto.comments;

import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Refreshes a user's stored following and blocked-by lists from the server in the background.
 */
public class SyncInterestsTask extends AsyncTask {

    private final String userId;

    public SyncInterestsTask(String userId) {
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        // A null or empty id skips the request entirely.
        if (!TextUtils.isEmpty(userId)) {
            new AuthorManager().fetchInitialData(userId);
        }
        return null;
    }
}
