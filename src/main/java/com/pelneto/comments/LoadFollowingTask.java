/*
 * doInBackground calls AuthorManager.fetchFollowing for the constructor's user id; onPostExecute
 * then runs on the main thread, ignores the result and only asks the fragment to reload.
 */
package com.pelneto.comments;

import android.os.AsyncTask;

import com.pelneto.feed.FriendsFragment;

/**
 * Refreshes the ids the user follows from the server (AuthorManager.fetchFollowing stores them on the cached author),
 * then has the friends screen, when one is given and still shown, rebuild its list from the cache.
 */
public class LoadFollowingTask extends AsyncTask<String, Void, Object> {
    private final FriendsFragment fragment;
    private final String userId;

    public LoadFollowingTask(FriendsFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // Arguments passed to execute() are unused.
        return new AuthorManager().fetchFollowing(userId);
    }

    @Override
    protected void onPostExecute(Object ids) {
        // Skips the reload when no fragment was given or it is no longer attached.
        if (fragment != null && fragment.isAdded()) {
            fragment.fetchFeed(false, false);
        }
    }
}
