/*
 * Handles the response for the query captured from SearchSuggestionRunnable. Suggestions are shown
 * only when the response is non-null, its count equals 200 and the search field still has text, so
 * a field cleared meanwhile stays empty.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import com.pelneto.executors.NameCount;

class ShareResultListener implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final SearchSuggestionRunnable owner;

    final String query;

    ShareResultListener(SearchSuggestionRunnable runnable, String s) {
        owner = runnable;
        query = s;
    }

    @Override
    public void onResponse(NameCount nameCount) {
        if (nameCount != null) {
            if (nameCount.getCount() == 200
                    && !TextUtils.isEmpty(owner.owner.parent.searchSuggestions.getText().toString())) {
                owner.owner.parent.showSuggestions(nameCount.getName(), query);
            }
        }
    }
}
