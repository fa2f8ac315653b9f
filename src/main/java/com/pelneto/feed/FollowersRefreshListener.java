/*
 * Checks connectivity, then the user id, and only after both pass starts a MagazineFollowersTask
 * for the owner's user and magazine.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.celebplus.R;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NetworkManager;
import com.pelneto.tasks.MagazineFollowersTask;
import com.pelneto.util.ResourceUtils;
import com.pelneto.util.StringUtils;

/**
 * Handles a pull-to-refresh on the followers list by refetching the first page from the network.
 */
class FollowersRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FollowersFragment owner;

    FollowersRefreshListener (FollowersFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onRefresh() {
        // When offline, the loader is hidden so the swipe spinner does not keep running with no
        // request behind it.
        if (!NetworkManager.getInstance(owner.activity).isConnected()) {
            StringUtils.showToast(owner.activity, ResourceUtils.getString(owner.getContext(), R.string.dialog_title_offline));
            owner.hideLoader();
            return;
        }
        // No task is started without a user id. In that case the spinner is left as it is.
        if (TextUtils.isEmpty(owner.userId)) {
            return;
        }
        // Built with the owner fragment and the "updateFeed" mode string, with the user and
        // magazine ids read at refresh time.
        AsyncTask task = new MagazineFollowersTask(owner, "updateFeed", owner.userId, owner.magazineId);
        // getInstance() runs init first, so the static executor read through it is already set;
        // the empty array fills the task's varargs.
        task.executeOnExecutor(HttpClient.getInstance().executor, new String[0]);
    }
}
