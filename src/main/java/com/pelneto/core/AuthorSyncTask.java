/*
 * An AsyncTask that calls AuthorManager.fetchAuthors for one id in the background, then on the
 * main thread casts the result to List and passes it to an optional ApiClient.ItemsCallback.
 */
package com.pelneto.core;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.AuthorManager;
import com.pelneto.tasks.ApiClient;

import java.util.Arrays;
import java.util.List;

/**
 * Fetches one author's profile from the server (which stores it locally) and hands the fetched
 * authors to the callback, when there is one.
 */
public class AuthorSyncTask extends AsyncTask {

    private final ApiClient.ItemsCallback callback;
    private final String authorId;

    public AuthorSyncTask(ApiClient.ItemsCallback callback, String authorId) {
        this.callback = callback;
        this.authorId = authorId;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        if (TextUtils.isEmpty(authorId)) {
            // A null or empty id returns null, which onPostExecute treats as nothing to report.
            return null;
        }
        return new AuthorManager().fetchAuthors(Arrays.asList(authorId));
    }

    @Override
    protected void onPostExecute(Object result) {
        // The callback runs only when the result is non-null; with a null callback the task just
        // refreshes.
        if (callback != null && result != null) {
            callback.onItemsLoaded((List) result);
        }
    }
}
