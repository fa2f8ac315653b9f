/*
 * Passes a search reply on to the fragment only while it is still wanted.
 */
package com.pelneto.search;

import android.text.TextUtils;

import com.pelneto.executors.NameCount;

class SearchResponseCallback implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final SearchQueryRunnable host;
    final String query;
    SearchResponseCallback(SearchQueryRunnable host, String query) {
        this.host = host;
        this.query = query;
    }

    @Override
    public void onResponse(NameCount nameCount) {
        if (host.host.getActivity() == null || nameCount == null) {
            return;
        }

        // The reply is posted only if its count is 200, the fragment sits in a NewSearchActivity
        // and the search box is not empty, so a reply that arrives after the box was cleared is
        // dropped.
        if (nameCount.getCount() == 200 && host.host.getActivity() instanceof NewSearchActivity
                && !TextUtils.isEmpty(((NewSearchActivity) host.host.getActivity()).getSearchBox().getText().toString())) {
            MyInterestsFragment.postSearchResult(host.host, query, nameCount.getName());
        }
    }
}
