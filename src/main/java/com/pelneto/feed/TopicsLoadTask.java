/*
 * Turns a search response into topic suggestions for the search fragment. It expects an object "d"
 * holding an array "tpL", parses the entries as post metas and converts those to topics.
 */
package com.pelneto.feed;

import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

import com.pelneto.adapters.SuggestionsAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TopicsLoadTask implements Runnable {
    final SearchFragment owner;
    final String res;

    TopicsLoadTask(SearchFragment searchFragment, String str) {
        this.owner = searchFragment;
        this.res = str;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            if (TextUtils.isEmpty(this.res)) {
                return;
            }
            JSONObject json = new JSONObject(this.res);
            JSONArray topicArray = null;
            if (json.has("d")) {
                JSONObject data = json.getJSONObject("d");
                if (data != null && data.has("tpL")) {
                    topicArray = data.getJSONArray("tpL");
                }
            }
            if (topicArray != null && topicArray.length() > 0) {
                List topics = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(topicArray));
                // The suggestions adapter is created on first use and then reused, so later
                // responses replace its suggestions rather than the adapter.
                if (this.owner.suggestionsAdapter == null) {
                    this.owner.suggestionsAdapter = new SuggestionsAdapter(this.owner);
                }
                this.owner.suggestionsAdapter.setSuggestions(topics);
            }
        } catch (Exception e) {
            // An empty response, a missing or empty array, or any parse error leaves the existing
            // suggestions unchanged.
            e.printStackTrace();
        }
    }
}
