/*
 * Queries the places-suggestion API with the text of an Editable on behalf of
 * PlacesSearchTextWatcher. It stops early when the outer fragment has no suggestions adapter yet
 * or when the trimmed text is empty. The reply goes to a SuggestionResponseHandler, which keeps
 * the query.
 */
package com.pelneto.feed;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;
import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

class PlacesSearchRunnable implements Runnable {
    final PlacesSearchTextWatcher outer;
    final Editable editable;

    PlacesSearchRunnable(final PlacesSearchTextWatcher outer, final Editable editable) {
        this.outer = outer;
        this.editable = editable;
    }

    @Override
    public void run() {
        // No request is made until the suggestions adapter exists.
        if (outer.outer.suggestionsAdapter == null) {
            return;
        }
        final String query = editable.toString().trim();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        final UserSettings settings = SettingsModel.getInstance().getSettings();
        final Uri.Builder builder = AppContext.getApiUriBuilder();
        // Builds the api/v2/places/suggestions path with the query, c set to 7, and the user's
        // country code and language.
        Strings.appendPath(builder, "api", "v2", "places", "suggestions").appendQueryParameter("q", query).appendQueryParameter("c", String.valueOf(7)).appendQueryParameter("g", settings.getCountryCode()).appendQueryParameter("l", settings.getLanguage());
        new RequestTask(new SuggestionResponseHandler(this, query)).executeOnExecutor(HttpClient.executor, new String[] { builder.build().toString(), "GET" });
    }
}
