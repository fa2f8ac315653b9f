/*
 * Sends a GET search request for the trimmed text, unless the fragment has no adapter or the text
 * is blank.
 */
package com.pelneto.search;

import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;

class SearchQueryRunnable implements Runnable {
    final MyInterestsFragment host;
    final Editable text;

    SearchQueryRunnable(MyInterestsFragment host, Editable text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        if (host.adapter == null)
            return;

        // The Editable is read only now, so the query is its contents when run executes, not when
        // this was created.
        String query = text.toString().trim();
        if (TextUtils.isEmpty(query))
            return;

        new RequestTask(new SearchResponseCallback(this, query)).executeOnExecutor(HttpClient.executor, new String[]{host.buildSearchUrl(query), "GET"});
    }
}
