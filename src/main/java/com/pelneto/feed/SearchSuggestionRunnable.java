/*
 * Turns the current search text into a suggestions request and sends it on the shared HTTP
 * executor, or falls back to the selected topics when the text is blank.
 */
package com.pelneto.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;

import com.pelneto.comments.AppFlavor;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Language;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.RequestTask;
import com.pelneto.util.MapUtils;

import java.util.ArrayList;

class SearchSuggestionRunnable implements Runnable {

    final Editable text;
    final MagazineTopicSearchWatcher owner;

    SearchSuggestionRunnable(MagazineTopicSearchWatcher owner, Editable s) {
        this.owner = owner;
        this.text = s;
    }

    @Override
    public void run() {
        // Trimming makes input of only spaces count as empty, so such input never triggers a
        // request.
        String searchText = text.toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            // With nothing typed and no selected topics the runnable does nothing; otherwise the
            // selected topics are shown again.
            if (!MapUtils.isNotEmpty(owner.parent.selectedTopics)) {
                return;
            }
            owner.parent.showTopics(new ArrayList<>(owner.parent.selectedTopics.values()));
            return;
        }
        // Uri.Builder always places path segments before the query, so the URL reads
        // api/v2/suggestions/search followed by the parameters l, g, q, langEdition and c in that
        // order.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(ApiConfig.scheme)
                .encodedAuthority(ApiConfig.authority)
                .appendQueryParameter("l", owner.parent.language)
                .appendQueryParameter("g", owner.parent.settings.getCountryCode());
        builder.appendPath("api").appendPath("v2").appendPath("suggestions").appendPath("search")
                .appendQueryParameter("q", searchText)
                .appendQueryParameter("langEdition", owner.parent.language)
                .appendQueryParameter("c", String.valueOf(owner.parent.suggestionLimit));

        // The city parameter is added only when the settings language matches the English display
        // name, compared without regard to case.
        if (owner.parent.settings.getLanguage().equalsIgnoreCase(Language.ENGLISH.getDisplayName()))
            builder.appendQueryParameter("city", owner.parent.settings.getCity());
        if (AppFlavor.getInstance().isBranded())
            builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
        String suggestionUrl = builder.build().toString();
        // ShareResultListener receives the response together with the text that was searched.
        AsyncTask requestTask = new RequestTask(new ShareResultListener(this, searchText));
        // The pool is initialised before use, since the task runs on HttpClient.executor.
        HttpClient.init();
        requestTask.executeOnExecutor(HttpClient.executor, new String[]{suggestionUrl, "GET"});
    }
}
