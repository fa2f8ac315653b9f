/*
 * Lists celebrity suggestions from a CelebsSuggestionSource that bindViews creates and keeps in
 * the inherited listFilter. buildDefaultTabs returns cached items at once and starts a
 * SuggestionLoadTask when the cache is empty or expired. onStart and the swipe listener also start
 * mode-0 loads. Before each load, loadState is set to null, and CelebsSearchRunnable treats a null
 * loadState as a signal to rebuild the list through buildDefaultTabs. setUserVisibleHint defers
 * that work by posting to the inherited handler.
 */
package com.pelneto.search;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.LoadState;
import com.pelneto.data.Topic;
import com.pelneto.listeners.CategoryListener;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CelebsSearchFragment extends MyInterestsFragment {


    AppCompatEditText searchEditText;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new CelebsRefreshListener(this);

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only once an adapter exists; clearing needsReload first keeps later starts from
        // queuing the same reload again.
        if (adapter != null && needsReload) {
            needsReload = false;
            loadState = null;
            new SuggestionLoadTask(this, listFilter, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }
        // Runs on every start, whether or not a reload was queued.
        listFilter.loadTimestamp();
    }

    public void setDataSource(CategoryListener dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setupListeners() {
        // Drops any click handler on the search button and sends pull-to-refresh to
        // CelebsRefreshListener.
        searchButtonWrapper.setOnClickListener(null);
        swipeLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    public void bindViews(View fragmentView) {
        super.bindViews(fragmentView);
        headerDivider.setVisibility(View.GONE);
        // Created after super.bindViews, so every bind of the view gets a fresh
        // CelebsSuggestionSource.
        listFilter = new CelebsSuggestionSource();
    }

    @Override
    public List buildDefaultTabs() {
        // Marked loaded up front; each branch below that starts a load sets it back to null.
        loadState = loadState = LoadState.LOADED;

        List topics = new ArrayList();

        // Without an attached activity nothing is read, and an empty list is returned with
        // loadState left LOADED.
        if (getActivity() != null) {
            // createItems may call load() on the calling thread when the first cached page is
            // empty.
            List<Topic> cached = listFilter.createItems();

            if (StringUtils.isNotEmpty(cached)) {
                topics.addAll(cached);
            }

            // Nothing cached: the task gets this fragment as its listener, so the fetched list
            // comes back through onFeedLoaded.
            if (StringUtils.isEmpty(topics)) {
                loadState = null;
                new SuggestionLoadTask(this, listFilter,
                        0).executeOnExecutor(HttpClient.executor, new String[0]);
            } else if (listFilter.isExpired()) {
                loadState = null;
                // Cached but stale: the cached list is returned now, and the refresh runs with no
                // listener, so its result only updates the stored data and is not pushed to the
                // screen.
                new SuggestionLoadTask(null, listFilter,
                        0).executeOnExecutor(HttpClient.executor, new String[0]);
            }
        }

        return topics;
    }

    @Override
    public String getScreenName() {
        return AnalyticsScreen.celebsSuggestionsView.getLabel();
    }

    @Override
    public void resetAdapter() {
        adapter = new SearchAdapter(this, getScreenName(), getActivity());
        // Compact mode is switched off only when headerDivider has been bound.
        if (headerDivider != null) {
            adapter.setCompact(false);
        }
    }

    @Override
    public void readArguments() {
        // Defaults for the plain list; the arguments below can replace feedType.
        feedType = 19;
        viewName = AnalyticsScreen.celebsSuggestionsView.getLabel();

        // With showSearch set, feedType comes from the "type" argument (Bundle.getInt gives 0 when
        // it is absent), and the search wiring is scheduled at once, as if the tab had been shown.
        if (getArguments() != null && getArguments().getBoolean("showSearch", false)) {
            feedType = getArguments().getInt("type");
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean show) {
        // Overrides the framework hook without calling super, so a visibility change only posts a
        // CelebsSearchRunnable, which runs 50 ms later.
        handler.postDelayed(new CelebsSearchRunnable(this, show), 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (updateListener != null) {
            // Detaches the follow-update listener so followManager stops calling into this
            // fragment after its view is gone.
            followManager.removeListener(updateListener);
        }
    }

    public void setSearchEditText(AppCompatEditText searchEditText) {
        this.searchEditText = searchEditText;
    }
}
