/*
 * doInBackground reads the session user and fetches that user's blocked authors on a worker
 * thread; onPostExecute hands the list to the fragment on the main thread.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.UserProfile;
import com.pelneto.util.StringUtils;

import java.util.List;

/**
 * Fetches the authors behind the signed-in user's blocked ids and hands them to the list.
 */
class BlockedPeopleLoadTask extends AsyncTask<Void, Void, List> {
    final BlockedPeopleFragment fragment;

    BlockedPeopleLoadTask(BlockedPeopleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected List doInBackground(Void... params) {
        UserProfile user = SessionManager.getInstance().getUser();
        // With no signed-in user or no blocked ids the task returns null without any network call,
        // and the fragment treats that null as an empty list.
        if (user == null || StringUtils.isEmpty(user.getBlockedUsers())) {
            return null;
        }
        // fetchAuthors runs on this worker thread, so it may block.
        return new AuthorManager().fetchAuthors(user.getBlockedUsers());
    }

    @Override
    protected void onPostExecute(List people) {
        // Runs even if the fragment has since been detached; the activity check in
        // onBlockedPeopleLoaded covers that case.
        fragment.onBlockedPeopleLoaded(people);
    }
}
