/*
 * Lists topics for the current country code as search tabs. The topics come from a TopicStore
 * chosen in bindViews, which must run before buildDefaultTabs uses the store. buildDefaultTabs
 * returns the cached topics. When none are cached it starts a LocalListTask with this fragment as
 * the callback; when the cache is stale it refreshes without a callback. onResume reloads through
 * the same task whenever an adapter exists.
 */
package com.pelneto.search;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.pelneto.analytics.AnalyticsScreen;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicStore;
import com.pelneto.data.LoadState;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LocalListTask;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicsSearchFragment extends MyInterestsFragment {
    TopicStore topicStore;
    
    
    /**
     * Pull-to-refresh is handled by SearchRefreshListener, which holds this fragment.
     */
    OnRefreshListener refreshListener8 = new SearchRefreshListener(this);

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after an adapter exists, clearing needsReload and loadState before the task
        // starts.
        if (adapter != null) {
            needsReload = false;
            loadState = null;
            new LocalListTask(this, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }
    }
    
    @Override
    public void setupListeners() {
        // The search button gets no click action on this screen.
        searchButtonWrapper.setOnClickListener(null);
        swipeLayout.setOnRefreshListener(refreshListener8);
    }
    
    @Override
    public void bindViews(View root) {
        super.bindViews(root);
        listFilter = new TopicSuggestions();
        String uic = SettingsModel.getInstance().getSettings().getCountryCode();
        // The store is chosen by the country code at the time the views are bound.
        topicStore = TopicStore.forLanguage(uic);
        
    }
    
    @Override
    public List buildDefaultTabs() {
        // LOADED is set first and then reset to null whenever a background load is started below.
        loadState = LoadState.LOADED;
        List tabsList = new ArrayList();
        // A detached fragment gets an empty list and starts no load.
        if (getActivity() == null) {
            return tabsList;
        }
        
        topicStore.load();
        List tabs = new ArrayList(topicStore.getTopics());
        if (StringUtils.isNotEmpty(tabs)) {
            tabsList.addAll(tabs);
        }
        // No cached topics triggers a load that reports back to this fragment.
        if (StringUtils.isEmpty(tabsList)) {
            loadState = null;
            new LocalListTask(this, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        } else if (topicStore.isStale()) {
            // Stale cache: refresh in the background without a callback
            loadState = null;
            new LocalListTask(null, 0).executeOnExecutor(HttpClient.executor, new String[0]);
        }
        return tabsList;
    }
        
   @Override
   public String getScreenName() {
       return AnalyticsScreen.topicsSearchView.getLabel();
   }
   
    
    @Override
    public void resetAdapter() {
        // A new non-compact adapter is created on each reset, labelled with this screen's name.
        adapter = new SearchAdapter(this, getScreenName(), getActivity());
        adapter.setCompact(false);
    }
    
    @Override
    public void readArguments() {
        // The feed type is fixed at 20 and no arguments are read.
        feedType = 20;
        viewName = AnalyticsScreen.topicsSearchView.getLabel();
    }
    
    @Override
    public void setUserVisibleHint(boolean onOpen) {
        // Work is posted 50 ms later on the handler instead of using the default behaviour.
        handler.postDelayed(new SearchTextRunnable(this, onOpen), 50);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        com.pelneto.tasks.ApiClient.ResultCallback uc = updateListener;
        // The update listener is removed from followManager only if one was registered.
        if (uc != null) {
            followManager.removeListener(uc);
        }
    }
    
}
