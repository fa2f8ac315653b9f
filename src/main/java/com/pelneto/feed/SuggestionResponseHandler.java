/*
 * Handles the places-suggestion reply. A count of 200 is treated as success, and the name is used
 * as the body. The body goes in a TopicsLoadTask posted to the UI thread of the SearchFragment
 * three outer links away. Null results are dropped.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import com.pelneto.executors.NameCount;

class SuggestionResponseHandler implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final PlacesSearchRunnable outer;
    final String query;

    SuggestionResponseHandler(final PlacesSearchRunnable outer, final String query) {
        this.outer = outer;
        this.query = query;
    }

    @Override
    public void onResponse(final NameCount nameCount) {
        if (nameCount == null) {
            return;
        }
        // Replies are dropped when the search box has been emptied since the request, or when the
        // fragment has no activity.
        if (nameCount.getCount() == 200 && !TextUtils.isEmpty(this.outer.outer.outer.searchInput.getText().toString())) {
            SearchFragment fragment = this.outer.outer.outer;
            String body = nameCount.getName();
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(new TopicsLoadTask(fragment, body));
            }
        }
    }
}
