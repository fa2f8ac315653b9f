/*
 * Runs one suggestions lookup for the text captured when it was created: it queries the backend's
 * author suggestions and posts the matching list to the friends list on the UI thread.
 */
package com.pelneto.activities;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.executors.HttpClient;
import com.pelneto.helpers.Strings;
import com.pelneto.tasks.RequestTask;
import com.pelneto.util.AppContext;

/**
 * Looks up the people matching the typed text (up to 7) and shows them in the friends list; an
 * empty search brings the friends list back.
 */
class SearchTextRunnable implements Runnable {
    final SearchTextWatcher watcher;
    final Editable text;

    SearchTextRunnable(SearchTextWatcher watcher, Editable text) {
        this.watcher = watcher;
        this.text = text;
    }

    public void run() {
        final TossActivity activity = watcher.activity;
        // The text is trimmed, so a query of only spaces counts as empty and reloads the friends
        // feed instead of searching.
        final String query = text.toString().trim();
        if (TextUtils.isEmpty(query)) {
            activity.loadFeed(false);
            return;
        }
        Uri.Builder builder = AppContext.getBaseUriBuilder();
        Strings.appendPaths(builder, "api", "v2", "authors", "suggestions")
                .appendQueryParameter("q", query)
                .appendQueryParameter("c", "7");
        new RequestTask(response -> {
            // A null response or a getCount() other than 200 is dropped without a message, and the
            // list keeps what it showed.
            if (response != null && response.getCount() == 200) {
                activity.runOnUiThread(new TossFeedUpdater(activity, response.getName(), query));
            }
        }).executeOnExecutor(HttpClient.executor, new String[]{builder.build().toString(), "GET"});
    }
}
