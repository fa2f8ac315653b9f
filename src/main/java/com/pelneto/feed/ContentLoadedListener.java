/*
 * Result callback that flags a pending refresh on the fragment whatever topic or success value
 * arrives, but drops the result while the fragment has no adapter yet.
 */
package com.pelneto.feed;

import com.pelneto.data.Topic;

class ContentLoadedListener implements com.pelneto.tasks.ApiClient.ResultCallback {
    final SuggestionsFragment2 owner;

    ContentLoadedListener(SuggestionsFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onResult(Topic topic, boolean success) {
        if (owner.adapter == null) {
            return;
        }
        owner.pendingRefresh = true;
    }
}
