/*
 * Endless-scroll hook that, for each page requested, takes that page of topics from the
 * suggestions loader's data holder and runs it through a FilterTask, with the fragment as the
 * callback that receives the filtered list.
 */
package com.pelneto.newSearch;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;

import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.data.LoadState;
import com.pelneto.data.Topic;
import com.pelneto.executors.HttpClient;

import java.util.ArrayList;
import java.util.List;

class PagingScrollListener extends EndlessScrollListener {
    final TopicSearchFragment fragment;

    PagingScrollListener(TopicSearchFragment fragment, GridLayoutManager layoutManager) {
        super(layoutManager);
        this.fragment = fragment;
    }

    @Override
    public void loadMore(int page, int totalItemsCount) {
        String msg = "Page no:: " + page + " totalCount " + totalItemsCount;
        List<Topic> suggestedTopics;

        if (!fragment.suggestionsLoader.getDataHolder().isComplete()) {
            suggestedTopics = fragment.suggestionsLoader.getDataHolder().getPage(page);
        } else {
            // Once the holder is complete an empty list is still sent through the task, so
            // loadMore never returns without starting one.
            suggestedTopics = new ArrayList<Topic>();
        }

        fragment.loadState = LoadState.LOADED;
        new FilterTask(fragment, fragment, suggestedTopics).executeOnExecutor(HttpClient.executor, new String[0]);
        Log.d("EndlessScrollListener", msg);
    }
}
