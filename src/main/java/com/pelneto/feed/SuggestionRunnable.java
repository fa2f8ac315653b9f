/*
 * Sends a GET to the sources suggestions endpoint for the current search text once the watcher's
 * debounce has passed, and routes the response through LinkResponseCallback.
 */
package com.pelneto.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.data.Language;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

class SuggestionRunnable implements Runnable {
    final SuggestionWatcher watcher;
    final Editable editable;

    SuggestionRunnable(SuggestionWatcher watcher, Editable editable) {
        this.watcher = watcher;
        this.editable = editable;
    }

    @Override
    public void run() {
        // Skipped until the fragment's adapter exists.
        if(this.watcher.fragment.adapter == null) {
            return;
        }
        // The Editable is read when the runnable runs, so the query is the text as it stands after
        // the debounce, trimmed. Blank text sends nothing.
        String query = editable.toString().trim();
        if(TextUtils.isEmpty(query)) {
            return;
        }
        Uri.Builder builder = AppContext.getUriBuilder();
        // The path is api/v2/sources/suggestions with q set to the query and c set to 7.
        Strings.appendPaths(builder, "api", "v2", "sources", "suggestions")
                .appendQueryParameter("q", query)
                .appendQueryParameter("c", "7");
        // Only the English edition adds the saved city as the city parameter.
        if(watcher.fragment.language.equalsIgnoreCase(Language.ENGLISH.getLanguageCode())) {
            builder.appendQueryParameter("city", watcher.fragment.userSettings.getCity());
        }
        String uri = builder.build().toString();
        AsyncTask task = new RequestTask(new LinkResponseCallback(this));
        HttpClient.getInstance();
        // The task receives the URL and the method as its two arguments and runs on the shared
        // HTTP executor.
        task.executeOnExecutor(HttpClient.executor, new String[]{uri, "GET"});
    }
}
