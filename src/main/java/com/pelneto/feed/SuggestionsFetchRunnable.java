/*
 * Builds and sends the source suggestions request for the search text, run by SearchTextWatcher2
 * after its delay. The text is read only when the task runs. Nothing is sent while the fragment
 * has no adapter or the trimmed query is empty. The response goes to SuggestionsCallback.
 */
package com.pelneto.feed;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.data.Language;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;
import com.pelneto.util.AppContext;

/**
 * Triggered by listener after some delay
 */
class SuggestionsFetchRunnable implements Runnable {

    final SearchTextWatcher2 owner;
    private final Editable text;

    SuggestionsFetchRunnable(SearchTextWatcher2 watcher, Editable text) {
        owner = watcher;
        this.text = text;
    }

    @Override
    public void run() {
        if (owner.owner.adapter == null) {
            return;
        }

        String query = text.toString().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }

        Uri.Builder uriBuilder = AppContext.getApiUriBuilder();
        uriBuilder.appendPath("api").appendPath("v2").appendPath("sources").appendPath("suggestions");
        uriBuilder.appendQueryParameter("q", query);
        uriBuilder.appendQueryParameter("c", "7");

        // The city is added only for English, e.g. the text " tv " becomes q=tv, c=7 and the
        // user's city.
        if (owner.owner.language.equalsIgnoreCase(Language.ENGLISH.getLanguageCode())) {
            uriBuilder.appendQueryParameter("city", owner.owner.prefs.getCity());
        }

        String url = uriBuilder.build().toString();

        // RequestTask runs on the shared HttpClient executor, with the URL and the GET method as
        // its arguments.
        new RequestTask(new SuggestionsCallback(this)).executeOnExecutor(
                HttpClient.executor,
                new String[]{url, "GET"});
    }
}
