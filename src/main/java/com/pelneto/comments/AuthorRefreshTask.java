/*
 * A background task that refreshes one author through AuthorManager.fetchAuthors; it returns the
 * result, but no onPostExecute here uses it.
 */
package com.pelneto.comments;

import android.os.AsyncTask;

import java.util.Arrays;

/**
 * Reloads one author from the server in the background (AuthorManager.fetchAuthors stores it), so
 * the next read of the cached author is fresh.
 */
public class AuthorRefreshTask extends AsyncTask<String, Void, Object> {
    private final String authorId;

    public AuthorRefreshTask(String authorId) {
        this.authorId = authorId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The execute() arguments are ignored; the id comes from the constructor.
        return new AuthorManager().fetchAuthors(Arrays.asList(authorId));
    }
}
