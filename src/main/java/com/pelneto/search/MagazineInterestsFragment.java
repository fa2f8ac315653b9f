/*
 * Shows the members the user follows as a paged list, as a MyInterestsFragment variant with feed
 * type 11. bindViews loads the followed member ids into the follow manager's data holder, and
 * buildDefaultTabs then filters page 1 of that holder. onResume starts a CachedFeedTask when a
 * reload is pending. It first reloads the follow timestamp and starts another task, with a false
 * flag, when a refresh is due. onDestroyView clears the shared data holder and detaches the update
 * listener.
 */
package com.pelneto.search;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.LoadState;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;

import java.util.List;

public class MagazineInterestsFragment extends MyInterestsFragment {

    /**
     * Swipe handler that setupListeners installs on the swipe layout.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener7 = new MagazineRefreshListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // needsReload is cleared before the task starts, so a later resume does not repeat the
        // reload.
        if (this.adapter != null && this.needsReload) {
            this.needsReload = false;
            new CachedFeedTask(this, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }
        this.followManager.loadTimestamp();
        if (this.followManager.isRefreshDue()) {
            new CachedFeedTask(this, 0, false).executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }

    @Override
    public void setupListeners() {
        // A null listener leaves the search button with no click action on this screen.
        this.searchButtonWrapper.setOnClickListener(null);
        this.swipeLayout.setOnRefreshListener(this.refreshListener7);
        registerUpdateListener();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        this.followManager.getDataHolder().setItems(this.followManager.getFollowedMembers());
    }

    @Override
    public List buildDefaultTabs() {
        // The state is marked loaded before page 1 is read, so callers see LOADED even when the
        // page filters to nothing.
        this.loadState = LoadState.LOADED;
        return filterResults(this.followManager.getDataHolder().getPage(1));
    }

    @Override
    public void readArguments() {
        this.feedType = 11;
        this.viewName = AnalyticsScreen.magazineInterestsView.getLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.followManager.clearDataHolder();
        if (this.updateListener != null) {
            this.followManager.removeListener(this.updateListener);
        }
    }
}
