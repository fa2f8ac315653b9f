/*
 * Runs once the debounce delay has passed and turns the typed text into an author suggestion
 * request. It builds a GET URL on the app's base URI with the query q, a count c taken from the
 * owner's pageSize and, for the English display language, the city from settings. It then runs a
 * RequestTask on the shared HttpClient executor, with an AuthorSuggestCallback built from this
 * runnable and the trimmed query.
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
import com.pelneto.util.MapUtils;

import java.util.ArrayList;

import com.pelneto.helpers.Strings;

class AuthorSuggestionRunnable implements Runnable {
    final AuthorSearchWatcher watcher;
    final Editable query;

    AuthorSuggestionRunnable(AuthorSearchWatcher watcher, Editable query) {
        this.watcher = watcher;
        this.query = query;
    }

    @Override
    public void run() {
        // The Editable is read only now, when the runnable fires, and is trimmed, so "  abc " is
        // sent as "abc".
        String query = this.query.toString().trim();
        MagazineSearchFragment magazineSearcher;

        if (TextUtils.isEmpty(query)) {
            // With no selected items, an empty query stops here. Otherwise the selections are
            // shown first.
            if (!MapUtils.isNotEmpty(watcher.owner.selectedItems)) {
                return;
            }

            magazineSearcher = watcher.owner;
            magazineSearcher.showResults(new ArrayList<>(magazineSearcher.selectedItems.values()));
        }

        Uri.Builder builder = AppContext.getBaseUriBuilder();

        Strings.appendPathSegments(builder, "api", "v2", "authors", "suggestions")
                .appendQueryParameter("q", query)
                .appendQueryParameter("c", Strings.newBuilder("")
                        .append(watcher.owner.pageSize)
                        .toString());

        // The language check ignores case and compares against Language.ENGLISH's display name;
        // other languages get no city parameter.
        if (watcher.owner.settings.getLanguage().equalsIgnoreCase(Language.ENGLISH.getDisplayName())) {
            builder.appendQueryParameter("city", watcher.owner.settings.getCity());
        }

        String queryUrl = builder.build().toString();
        AsyncTask task = new RequestTask(new AuthorSuggestCallback(this, query));

        // init is called before HttpClient.executor is read, matching the other task launches in
        // this package.
        HttpClient.init();
        task.executeOnExecutor(HttpClient.executor, new String[]{queryUrl, "GET"});
    }
}
