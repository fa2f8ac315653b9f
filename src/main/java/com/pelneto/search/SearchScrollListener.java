/*
 * Loads the next page each time the endless scroll listener asks for one. With a list filter set,
 * the page comes from the filter's search data. Otherwise it comes from the follow data holder
 * until that holder reports complete, after which an empty list is sent. In every case the items
 * go to a SearchResultsTask run on HttpClient's executor.
 */
package com.pelneto.search;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.executors.HttpClient;

import java.util.ArrayList;
import java.util.List;

class SearchScrollListener extends EndlessScrollListener {

    final MyInterestsFragment fragment;

    SearchScrollListener(MyInterestsFragment fragment, GridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void loadMore(int page, int totalItemsCount) {
        List items = new ArrayList<>();
        if (fragment.listFilter != null) {
            List searchEntries =  fragment.listFilter.getSearchData().getPage(page);
            items = searchEntries;
        } else {
            if(!fragment.followManager.getDataHolder().isComplete()) {
                items = fragment.followManager.getDataHolder().getPage(page);
            }
        }
        SearchResultsTask task = new SearchResultsTask(fragment, fragment, items);
        task.executeOnExecutor(HttpClient.executor, new String[0]);
        Log.d("EndlessScrollListener", "Page no:: " + page + " totalCount " + totalItemsCount);
    }
}
