/*
 * Lists the sources the user follows, backed by the inherited followManager. bindViews copies the
 * followed source ids into the manager's data holder. buildDefaultTabs reads page 1 of that
 * holder, and filterResults turns those ids into topics, adding a trailing null marker when
 * needed. Reloads run as CachedFeedTask on HttpClient's executor, started from onStart and from
 * the swipe listener, and the holder is cleared when the view is destroyed.
 */
package com.pelneto.search;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.LoadState;
import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.executors.HttpClient;
import com.pelneto.comments.TopicCache;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

public class SourceInterestsFragment extends MyInterestsFragment {

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new InterestsRefreshListener(this);

    @Override
    public void onStart() {
        super.onStart();
        // Reloads only once an adapter exists; needsReload is cleared first so the reload is
        // queued once.
        if (adapter != null && needsReload) {
            needsReload = false;
            loadState = null;
            new CachedFeedTask(this, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }

        // Checked on every start: after the stored timestamp is read, a due refresh starts a
        // CachedFeedTask with a false third argument, so one start can queue two tasks when a
        // reload was also pending.
        followManager.loadTimestamp();
        if (followManager.isRefreshDue()) {
            loadState = null;
            new CachedFeedTask(this, 0, false).executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }

    @Override
    public void setupListeners() {
        searchButtonWrapper.setOnClickListener(null);
        swipeLayout.setOnRefreshListener(refreshListener);
        // Unlike the search fragments, this one also registers the follow-update listener that
        // onDestroyView removes.
        registerUpdateListener();
    }

    @Override
    public void bindViews(View fragmentView) {
        super.bindViews(fragmentView);
        // Seeds the data holder that buildDefaultTabs and filterResults read; onDestroyView clears
        // it.
        followManager.getDataHolder().setItems(followManager.getFollowedSources());
    }

    @Override
    public List buildDefaultTabs() {
        // No load is started here; the list comes only from the holder.
        loadState = LoadState.LOADED;
        List topics = followManager.getDataHolder().getPage(1);
        topics = filterResults(topics);
        return topics;
    }

    @Override
    public void readArguments() {
        feedType = 12;
        viewName = AnalyticsScreen.sourceInterestsView.getLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        followManager.clearDataHolder();
        if (updateListener != null) {
            followManager.removeListener(updateListener);
        }
    }

    @Override
    public List filterResults(List topics) {
        List<String> topicIds = followManager.getDataHolder().getItems();
        // With no followed source ids there is no page (topics is null) and no last id, so
        // nothing is listed.
        if (StringUtils.isEmpty(topicIds)) {
            return new ArrayList();
        }
        String lastTopicId = topicIds.get(topicIds.size() - 1);


        List filtered = new ArrayList();
        // Ids are resolved through the TopicCache for the fragment's language.
        filtered.addAll(TopicCache.getInstance(language).fetchTopics(topics));
        // A trailing null is appended whenever the element Strings.elementAt returns at -1
        // differs, ignoring case, from the last followed id; equalsIgnoreCase returns false for a
        // null argument, so that case appends it too.
        if (!lastTopicId.equalsIgnoreCase((String) Strings.elementAt(topics, -1))) {
            filtered.add(null);
        }
        return filtered;
    }

}
