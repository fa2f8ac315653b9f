/*
 * Response callback for the suggestions request; a null response returns at once, otherwise the
 * count is read.
 */
package com.pelneto.feed;

import com.pelneto.executors.NameCount;

class SuggestionsCallback implements com.pelneto.tasks.ApiClient.ResponseCallback {

    SuggestionsCallback(SuggestionsFetchRunnable runnable) {

    }

    @Override
    public void onResponse(NameCount nameCount) {
        if (null == nameCount) {
            return;
        }

        nameCount.getCount();
    }
}
