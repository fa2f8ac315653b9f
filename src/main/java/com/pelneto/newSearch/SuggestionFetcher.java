/*
 * Runnable that sends a GET request for suggestions matching the trimmed search text, with a
 * SuggestionResponseHandler bound to that query to receive the reply.
 */
package com.pelneto.newSearch;

import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;

class SuggestionFetcher implements Runnable {
    final TopicSearchFragment fragment;
    final Editable text;

    SuggestionFetcher(TopicSearchFragment fragment, Editable text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void run() {
        if (fragment.suggestionsAdapter == null) {
            return;
        }
        // Trimming means text such as "   " becomes empty and sends no request, while " cats " is
        // sent as "cats".
        String query = text.toString().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }

        new RequestTask(new SuggestionResponseHandler(this, query)).executeOnExecutor(HttpClient.executor, new String[]{fragment.buildSuggestionUrl(query), "GET"});
    }
}
