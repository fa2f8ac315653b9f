/*
 * Lists authors for the search screen on top of MyInterestsFragment and the shared followManager
 * data holder. onStart and swipe-to-refresh start CachedFeedTask runs, and buildDefaultTabs reads
 * page 1 of the data holder and passes it through filterResults, which maps item keys to authors
 * through AuthorManager.
 */
package com.pelneto.search;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SessionManager;
import com.pelneto.data.LoadState;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;

public class AuthorSearchFragment extends MyInterestsFragment {


    /**
     * Installed by setupListeners; each swipe clears loadState and starts a CachedFeedTask.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener2 = new RefreshListener(this);

    @Override
    public void onStart() {
        super.onStart();
        // needsReload is cleared so a later onStart does not reload again; this check and the
        // refresh-due check below are independent, so one onStart can start two tasks.
        if (adapter != null && needsReload) {
            needsReload = false;
            loadState = null;
            CachedFeedTask task = new CachedFeedTask(this, 0);
            task.executeOnExecutor(HttpClient.executor);
        }
        followManager.loadTimestamp();
        if (followManager.isRefreshDue()) {
            loadState = null;
            CachedFeedTask task = new CachedFeedTask(this, 0, false);
            task.executeOnExecutor(HttpClient.executor);
        }

    }

    @Override
    public void setupListeners() {
        searchButtonWrapper.setOnClickListener(null);
        swipeLayout.setOnRefreshListener(refreshListener2);
        registerUpdateListener();
    }

    @Override
    public void bindViews(View v) {
        super.bindViews(v);
        followManager.getDataHolder().getPage(1);
    }

    @Override
    public List buildDefaultTabs() {
        loadState = LoadState.LOADED;
        List data = filterResults(followManager.getDataHolder().getPage(1));
        return data;

    }

    @Override
    public void readArguments() {
        feedType = 10;
        viewName = AnalyticsScreen.peopleInterestsView.getLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops followManager from calling the listener registered in setupListeners after the
        // views are gone.
        if (updateListener != null) {
            followManager.removeListener(updateListener);
        }
    }

    @Override
    public List filterResults(List items) {
        List results = new ArrayList();
        // No login, no user, or empty items gives an empty list.
        if (SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance().getUser() != null && StringUtils.isNotEmpty(items)) {
            AuthorManager authorManager = new AuthorManager();
            List authors = authorManager.getAuthors(items);
            String lastKey = (String) followManager.getDataHolder().getItems().get(followManager.getDataHolder().getItems().size() - 1);
            List ulist = new ArrayList(authors);
            // A trailing null is added when the data holder's last key differs, ignoring case,
            // from what Strings.elementAt(items, -1) returns.
            if (lastKey.equalsIgnoreCase((String) Strings.elementAt(items, -1))) {
                results = ulist;
            } else {
                ulist.add(null);
                results = ulist;
            }
        }
        return results;
    }
}
