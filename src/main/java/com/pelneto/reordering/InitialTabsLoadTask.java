/*
 * Fills the reorder screen's tab list from the topic cache on a background thread, then hands it
 * to the fragment's adapter on the UI thread. doInBackground sets the fragment's currentUser and
 * tabsManager, and onPostExecute later reads tabsManager, so the two steps share state through the
 * fragment. When the cache yields nothing, or the manager asks for a reload, a RefreshTabsLoadTask
 * is started on HttpClient.executor to fetch tabs from the server.
 */
package com.pelneto.reordering;

import android.os.AsyncTask;

import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicTileCache;
import com.pelneto.executors.HttpClient;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class InitialTabsLoadTask extends AsyncTask<String, Void, List> {
    final ReorderTabsFragment activity;

    InitialTabsLoadTask(ReorderTabsFragment activity, ReorderPlaceholder holder) {
        this.activity = activity;
    }

    /** For a fragment that shows no placeholder while the tabs load. */
    InitialTabsLoadTask(ReorderTabsFragment activity) {
        this(activity, null);
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected List doInBackground(String... strings) {
        activity.currentUser = SettingsModel.getInstance().getSettings();
        activity.tabsManager = TopicTileCache.forLanguage(activity.currentUser.getLanguage());
        // Reads cached topics only. An empty result is replaced by a new empty list, and a
        // non-empty one goes through buildTabs with no second list.
        List topStoriesCache = activity.tabsManager.loadTopics(0);
        if (StringUtils.isEmpty(topStoriesCache)) {
            topStoriesCache = new ArrayList();
        } else {
            topStoriesCache = ReorderTabsFragment.buildTabs(activity, topStoriesCache, null);
        }

        return topStoriesCache;
    }

    @Override
    protected void onPostExecute(List items) {
        // The fragment may have been detached while the load ran; nothing is touched then.
        if (activity.getActivity() == null || activity.isDetached() || activity.isRemoving())
            return;

        if (StringUtils.isEmpty(items)) {
            new RefreshTabsLoadTask(activity, null).executeOnExecutor(HttpClient.executor);
        } else {
            if (activity.getActivity() == null || activity.isDetached() || activity.isRemoving())
                return;

            activity.selectedTabs = items;

            activity.adapter.setItems(activity.getAllTabs());
            if (activity.tabsManager.shouldReload()) {
                new RefreshTabsLoadTask(activity, null).executeOnExecutor(HttpClient.executor);
            }
        }
    }
}
