/*
 * Shows the topics the user follows as a paged list, as a MyInterestsFragment variant with feed
 * type 9. bindViews fills the follow manager's data holder with interest ids. buildDefaultTabs and
 * the filter methods turn a page of ids into topics through TopicCache for the fragment's
 * language, adding a trailing null when that page does not end at the holder's last id. onResume
 * and the swipe listener reset loadState to null before running a CachedFeedTask. onDestroyView
 * clears the holder and removes the update listener.
 */
package com.pelneto.search;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.helpers.Strings;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.data.LoadState;
import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.TopicCache;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.CachedFeedTask;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicInterestsFragment extends MyInterestsFragment {

    /**
     * Swipe handler installed by setupListeners.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener6 = new TopicsRefreshListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // loadState is reset along with needsReload so the reload starts from an unloaded state.
        if (this.adapter != null && this.needsReload) {
            this.needsReload = false;
            this.loadState = null;
            new CachedFeedTask(this, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }
        this.followManager.loadTimestamp();
        // A due refresh runs CachedFeedTask with the false flag after the stored timestamp has
        // been reloaded.
        if (this.followManager.isRefreshDue()) {
            this.loadState = null;
            new CachedFeedTask(this, 0, false).executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }

    @Override
    public void setupListeners() {
        // Search button clicks go to this fragment.
        this.searchButtonWrapper.setOnClickListener(this);
        this.swipeLayout.setOnRefreshListener(this.refreshListener6);
        if (AppFlavor.getInstance().getLegacy() || AppFlavor.getInstance().isCelebPlus()) {
            // Under the legacy or celeb-plus flavor with feed type 15, 17 or 18, the fragment also
            // listens to the NewSearchActivity search box; the cast needs that host activity.
            if (this.feedType == 15 || this.feedType == 17 || this.feedType == 18) {
                ((NewSearchActivity) getActivity()).getSearchBox().addTextChangedListener(this);
            }
        }
        registerUpdateListener();
    }

    @Override
    public void bindViews(View view) {
        super.bindViews(view);
        this.followManager.getDataHolder().setItems(this.followManager.getInterestIds());
    }

    @Override
    public List buildDefaultTabs() {
        // Marks the state loaded, then filters page 1 of the holder.
        this.loadState = LoadState.LOADED;
        return filterResults(this.followManager.getDataHolder().getPage(1));
    }

    @Override
    public List filterItems(List mapItems) {
        // An empty page gives an empty list here, while filterResults gives null.
        if (StringUtils.isEmpty(mapItems)) {
            return new ArrayList();
        }
        List items = null;
        // Reads the holder's last id, so the holder must hold at least one id when this runs.
        String lastId = (String) this.followManager.getDataHolder().getItems().get(this.followManager.getDataHolder().getItems().size() - 1);
        List topics = TopicCache.getInstance(this.language).fetchTopics(mapItems);
        items = new ArrayList(topics);
        // A null entry is appended when the page's last id differs from the holder's last id; with
        // holder [t1..t25] and page [t1..t10], t10 differs from t25, so a null follows the ten
        // topics.
        if (!lastId.equalsIgnoreCase((String) Strings.elementAt(mapItems, -1))) {
            items.add(null);
        }
        return items;
    }

    @Override
    public void readArguments() {
        this.feedType = 9;
        this.viewName = AnalyticsScreen.topicInterestsView.getLabel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.followManager.clearDataHolder();
        this.followManager.removeListener(this.updateListener);
    }

    @Override
    public List filterResults(List mapItems) {
        // An empty holder or an empty page gives null, which also guards the last-id read below.
        if (this.followManager.getDataHolder().isEmpty() || StringUtils.isEmpty(mapItems)) {
            return null;
        }
        List items = null;
        String lastId = (String) this.followManager.getDataHolder().getItems().get(this.followManager.getDataHolder().getItems().size() - 1);
        List topics = TopicCache.getInstance(this.language).fetchTopics(mapItems);
        items = new ArrayList(topics);
        if (!lastId.equalsIgnoreCase((String) Strings.elementAt(mapItems, -1))) {
            items.add(null);
        }
        return items;
    }
}
