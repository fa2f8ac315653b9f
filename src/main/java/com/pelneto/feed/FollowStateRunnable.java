/*
 * Decides whether FriendsFragment's follow lists need reloading for its userId. AuthorManager
 * supplies the stored Author. The feed type then selects a counter (the author's read count,
 * comment count, or the manager's user count) for isReloadDue to judge. Only when that check
 * passes and the device is connected does it start the matching followers, following or friends
 * load task on the shared executor. A null or empty userId, or an author that is not found, ends
 * the run early.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.activities.FollowActivity;
import com.pelneto.data.Author;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.LoadFollowingTask;
import com.pelneto.comments.LoadFollowersTask;
import com.pelneto.comments.LoadFriendsTask;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

import java.util.Arrays;
import java.util.List;

class FollowStateRunnable implements Runnable {
    final FriendsFragment feedFragment;

    FollowStateRunnable(FriendsFragment feedFragment) {
        this.feedFragment = feedFragment;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(feedFragment.userId)) {
            return;
        }

        AuthorManager authorManager = new AuthorManager();
        // The lookup takes a one-element list and keeps the first result; an empty result leaves
        // author null.
        List list = authorManager.getAuthors(Arrays.asList(new String[]{feedFragment.userId}));
        Author author = StringUtils.isNotEmpty(list) ? (Author)list.get(0) : null;

        if (author == null ) {
            return;
        }

        // Because of the && order, connectivity is only queried once the reload is due. The
        // branches are exclusive, so at most one task starts per run.
        if (feedFragment.feedType == FollowActivity.TYPE_USERS && authorManager.isReloadDue(author.getReadCount()) && NetworkManager.getInstance(feedFragment.getContext()).isConnected()) {
            // The task gets null instead of a listener, so this fragment is not handed the result
            // directly.
            AsyncTask task = new LoadFollowersTask(null, feedFragment.userId);
            HttpClient.init();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        } else if (feedFragment.feedType == 1 && authorManager.isReloadDue(author.getCommentCount()) && NetworkManager.getInstance(feedFragment.getContext()).isConnected()) {
            AsyncTask task = new LoadFollowingTask(null, feedFragment.userId);
            HttpClient.init();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        } else if (feedFragment.feedType == 3 && authorManager.isReloadDue(authorManager.getPelnetoUsersCount()) && NetworkManager.getInstance(feedFragment.getContext()).isConnected()) {
            AsyncTask task = new LoadFriendsTask(null, feedFragment.userId);
            HttpClient.init();
            task.executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }
}
