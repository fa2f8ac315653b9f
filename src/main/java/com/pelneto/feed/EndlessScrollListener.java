/*
 * Adapts the shared endless-scroll base class to the suggestions screen. When the base class asks
 * for more items, it fetches the next page of topics, but only while the search box is empty.
 */
package com.pelneto.feed;

import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelneto.executors.HttpClient;

class EndlessScrollListener extends com.pelneto.activities.ui.EndlessScrollListener {
    final SuggestionsFragment owner;

    EndlessScrollListener(SuggestionsFragment fragment,
                          LinearLayoutManager layoutManager) {
        super(layoutManager);
        owner = fragment;
    }

    @Override
    public void loadMore(int page, int totalItemsCount) {
        String logs = "Page no:: " + page + " totalCount " + totalItemsCount;
        // With text in the search box, no task starts, though the page number is still logged.
        if(TextUtils.isEmpty(owner.searchInput.getText().toString())) {
            // Runs on the shared HTTP executor.
            new TopicLoadTask(owner, owner, page)
                    .executeOnExecutor(HttpClient.executor, new String[0]);
        }
        Log.d("EndlessScrollListener", logs);
    }
}
