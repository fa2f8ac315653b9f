/*
 * Builds and sends a topic suggestion request for text typed into the suggestions fragment's
 * search box, reached through a SearchTextWatcher. The trimmed text becomes the "q" parameter,
 * next to language, country code and a count of 12. Group, city and app-code parameters are added
 * only when their conditions hold. The request runs as a GET RequestTask on HttpClient's executor,
 * and SuggestionCallback handles its answer.
 */
package com.pelneto.feed;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.config.ApiConfig;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;

class SuggestionRequestRunnable implements Runnable {
    final SearchTextWatcher parent;
    final Editable text;

    SuggestionRequestRunnable(SearchTextWatcher searchTextWatcher, Editable editable) {
        this.parent = searchTextWatcher;
        this.text = editable;
    }

    @Override
    public void run() {
        // Nothing is sent before the fragment has its feedAdapter, or when the text is blank after
        // trimming; for example, "  " trims to empty and is dropped.
        if (this.parent.owner.feedAdapter != null) {
            String str1 = this.text.toString().trim();
            if (!TextUtils.isEmpty(str1)) {
                Uri.Builder builder = new Uri.Builder();
                // Query parameters added before the path still go into the query string, because
                // Uri.Builder keeps path and query apart; the result looks like
                // /api/v2/topics/suggestions?l=…&g=…&q=…&c=12.
                builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority).appendQueryParameter("l", this.parent.owner.language).appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
                builder.appendPath("api").appendPath("v2").appendPath("topics").appendPath("suggestions").appendQueryParameter("q", str1).appendQueryParameter("c", "12");
                // The group id is added only when the fragment was opened from a group, and the
                // city only for English.
                if (this.parent.owner.fromGroup) {
                    builder.appendQueryParameter("gId", this.parent.owner.topic.getTopicId());
                }

                if (this.parent.owner.language.equalsIgnoreCase("en")) {
                    builder.appendQueryParameter("city", this.parent.owner.userPrefs.getCity());
                }

                if (AppFlavor.getInstance().isBranded()) {
                    builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
                }

                String str = builder.build().toString();
                // The URL and "GET" are passed as the task's two string arguments.
                new RequestTask(new SuggestionCallback(this, str1)).executeOnExecutor(HttpClient.executor, new String[]{str, "GET"});

            }
        }
    }
}
