/*
 * Fetches tabs from the server in the background and shows them only when the fragment still has
 * no selected tabs. Like InitialTabsLoadTask, it sets the fragment's currentUser and tabsManager
 * before using the manager.
 */
package com.pelneto.reordering;

import android.os.AsyncTask;

import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicTileCache;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class RefreshTabsLoadTask extends AsyncTask<String, Void, List> {
    final ReorderTabsFragment activity;

    RefreshTabsLoadTask(ReorderTabsFragment activity, ReorderPlaceholder holder) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List doInBackground(String... strings) {
        List topicsList = new ArrayList();
        // Without a connection the empty list is returned at once and the server is not called.
        if (!NetworkManager.getInstance(activity.getContext()).isConnected())
            return topicsList;

        activity.currentUser = SettingsModel.getInstance().getSettings();
        activity.tabsManager = TopicTileCache.forLanguage(activity.currentUser.getLanguage());

        // The server list decides whether tabs are built; the filtered topics only go into
        // buildTabs as its second list.
        List searchList = activity.tabsManager.fetchFromServer();
        List trendingList = activity.tabsManager.loadFilteredTopics();

        if (!StringUtils.isEmpty(searchList)) {
            topicsList = ReorderTabsFragment.buildTabs(activity, searchList, trendingList);
        }

        return topicsList;
    }

    @Override
    protected void onPostExecute(List items) {
        // Tabs are applied only while selectedTabs is empty and the fragment is attached, so a
        // list already filled from the cache is not replaced.
        if (StringUtils.isEmpty(activity.selectedTabs) && activity.getActivity() != null && !activity.isDetached() && !activity.isRemoving()) {
            activity.selectedTabs = items;

            activity.adapter.setItems(activity.getAllTabs());
        }
    }
}
