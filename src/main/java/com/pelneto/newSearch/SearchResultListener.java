/*
 * Result callback that marks search active and reloads the current user's stored interests; the
 * topic and flag it receives are not read. When the search field is empty it resets paging,
 * reloads the interests helper and shows a copy of its topics from the top.
 */
package com.pelneto.newSearch;

import com.pelneto.data.Topic;
import com.pelneto.comments.MyInterests;
import com.pelneto.util.AppContext;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

class SearchResultListener implements com.pelneto.tasks.ApiClient.ResultCallback {
    final TopicSearchFragment fragment;

    SearchResultListener(TopicSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(Topic topic, boolean flag) {
        if (fragment.suggestionsAdapter == null) {
            return;
        }
        TopicSearchFragment loadItems = fragment;
        loadItems.searchActive = true;

        String userId = Strings.getUserId();
        MyInterests cachedItems = MyInterests.forUser(AppContext.get(), userId);
        cachedItems.loadFromStore();

        if (fragment.searchEditText != null && fragment.searchEditText.getText().length() <= 0) {
            fragment.scrollListener.reset();
            fragment.recyclerView.invalidate();
            fragment.interestsHelper.load();
            // A fresh list is passed so the adapter holds its own list rather than the one the
            // helper returned.
            List<Topic> items = new ArrayList<>(fragment.interestsHelper.getTopics());
            fragment.suggestionsAdapter.setItems(items);
            fragment.recyclerView.smoothScrollToPosition(0);
        }
    }
}
