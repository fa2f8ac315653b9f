/*
 * Parses a suggestion response on the thread that runs it and replaces the items of the fragment's
 * feedAdapter with the topics found.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Shows the topic suggestions for the typed text: the topics of the response's "d"."tpL" replace
 * the list. A response without topics, or one that does not parse, leaves the list as it is.
 */
class SuggestionResultRunnable implements Runnable {
    final SuggestionsFragment fragment;
    final String response;

    SuggestionResultRunnable(SuggestionsFragment fragment, String response) {
        this.fragment = fragment;
        this.response = response;
    }

    public void run() {
        // An empty response or a fragment with no adapter yet ends the run before any parsing.
        if (TextUtils.isEmpty(response) || fragment.feedAdapter == null) {
            return;
        }
        try {
            // optJSONObject and optJSONArray give null for a missing or wrongly typed key, so
            // those cases return quietly instead of throwing.
            JSONObject data = new JSONObject(response).optJSONObject("d");
            JSONArray topicList = data != null ? data.optJSONArray("tpL") : null;
            if (topicList == null || topicList.length() == 0) {
                return;
            }
            List topics = android.support.v4.media.session.MiscUtils.postMetasToTopics(
                    android.support.v4.media.session.MiscUtils.parsePostMetas(topicList));
            fragment.feedAdapter.setItems(topics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
