/*
 * Picks the loader by the fragment's feedType: the followers constant, 1 for following or 3 for
 * friends. Each branch starts its task with the fragment and its user id on the shared executor.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.activities.FollowActivity;
import com.pelneto.comments.LoadFollowersTask;
import com.pelneto.comments.LoadFollowingTask;
import com.pelneto.comments.LoadFriendsTask;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

/**
 * Swipe-to-refresh handler for the followers, following and friends lists of a FriendsFragment.
 */
class FriendsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FriendsFragment fragment;

    FriendsRefreshListener(FriendsFragment friendsFragment) {
        this.fragment = friendsFragment;
    }

    @Override
    public void onRefresh() {
        // Offline refreshes start no task; the branch below shows a message and hides the progress
        // indicator.
        if (NetworkManager.getInstance(this.fragment.activity).isConnected()) {
            // With an empty user id nothing is loaded, and the progress indicator is left as it
            // is.
            if (!TextUtils.isEmpty(this.fragment.userId)) {
                // feedType is checked on every refresh, so the list type currently set on the
                // fragment decides which task reloads it.
                if (this.fragment.feedType == FollowActivity.TYPE_FOLLOWERS) {
                    AsyncTask task = new LoadFollowersTask(this.fragment, this.fragment.userId);
                    HttpClient.init();
                    // HttpClient.init() runs before every use so that HttpClient.executor is set
                    // before the task is queued on it.
                    task.executeOnExecutor(HttpClient.executor, new String[0]);
                } else if (this.fragment.feedType == 1) {
                    // The same start sequence as the followers branch; only the task class
                    // differs.
                    AsyncTask task = new LoadFollowingTask(this.fragment, this.fragment.userId);
                    HttpClient.init();
                    task.executeOnExecutor(HttpClient.executor, new String[0]);
                } else if (this.fragment.feedType == 3) {
                    // A feedType that none of these branches matches starts no task and leaves the
                    // refresh spinner running.
                    AsyncTask task = new LoadFriendsTask(this.fragment, this.fragment.userId);
                    HttpClient.init();
                    task.executeOnExecutor(HttpClient.executor, new String[0]);
                }
            }
        } else {
            StringUtils.showMessage(this.fragment.activity, ResourceUtils.getString(this.fragment.getContext(), R.string.dialog_title_offline));
            this.fragment.hideProgress();
        }
    }
}
