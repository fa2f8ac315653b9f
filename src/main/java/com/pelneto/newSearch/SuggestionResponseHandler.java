/*
 * Reply handler for a suggestion request: it forwards the reply body to a SuggestionParser on the
 * UI thread only when the reply count is 200, the search field still holds text and the fragment
 * still has an activity.
 */
package com.pelneto.newSearch;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelneto.executors.NameCount;

class SuggestionResponseHandler implements com.pelneto.tasks.ApiClient.ResponseCallback {
    final SuggestionFetcher fetcher;
    final String query;

    SuggestionResponseHandler(SuggestionFetcher fetcher, String query) {
        this.fetcher = fetcher;
        this.query = query;
    }

    @Override
    public void onResponse(NameCount nameCount) {
        if (nameCount != null && nameCount.getCount() == 200) {

            AppCompatEditText editText = fetcher.fragment.searchEditText;
            if (editText != null) {
                String text = editText.getText().toString();
                // If the user cleared the field while the request ran, the late suggestions are
                // dropped instead of replacing the list.
                if (!TextUtils.isEmpty(text)) {
                    TopicSearchFragment fragment = fetcher.fragment;
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(new SuggestionParser(fetcher.fragment, nameCount.getName()));
                    }
                }
            }
        }
    }
}
