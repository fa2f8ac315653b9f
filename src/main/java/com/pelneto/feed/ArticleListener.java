/*
 * When a topic result arrives and the suggestions fragment already has its feedAdapter, sets the
 * fragment's pendingLoad flag. Otherwise the result leaves the fragment unchanged.
 */
package com.pelneto.feed;

import com.pelneto.data.Topic;

class ArticleListener implements com.pelneto.tasks.ApiClient.ResultCallback {
    final SuggestionsFragment fragment;

    ArticleListener(SuggestionsFragment suggestionsFragment) {
        fragment = suggestionsFragment;
    }

    @Override
    public void onResult(Topic topic, boolean result) {
        if (fragment.feedAdapter != null) {
            fragment.pendingLoad = true;
        }
    }
}
