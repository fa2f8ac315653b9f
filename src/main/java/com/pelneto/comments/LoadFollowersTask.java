/*
 * doInBackground calls AuthorManager.fetchFollowers with the id given to the constructor;
 * onPostExecute, on the main thread, ignores that result and only triggers the fragment's reload.
 */
package com.pelneto.comments;

import android.os.AsyncTask;

import com.pelneto.feed.FriendsFragment;

/**
 * Refreshes the user's followers from the server (AuthorManager.fetchFollowers stores them on the cached author),
 * then has the friends screen, when one is given and still shown, rebuild its list from the cache.
 */
public class LoadFollowersTask extends AsyncTask<String, Void, Object> {
    private final FriendsFragment fragment;
    private final String userId;

    public LoadFollowersTask(FriendsFragment fragment, String userId) {
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(String... params) {
        // The execute() arguments are not read.
        return new AuthorManager().fetchFollowers(userId);
    }

    @Override
    protected void onPostExecute(Object ids) {
        // isAdded guards against a fragment that was detached while the request ran; with a null
        // fragment the task only fetches.
        if (fragment != null && fragment.isAdded()) {
            fragment.fetchFeed(false, false);
        }
    }
}
