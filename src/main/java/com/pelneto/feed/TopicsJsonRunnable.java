/*
 * Parses a JSON response of topics and shows them in the suggestions fragment's adapter. It reads
 * the array at d.tpL, converts its entries to post metas and then to topics, and creates the
 * adapter on first use before setting its items.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import com.pelneto.adapters.SuggestionsAdapter2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TopicsJsonRunnable implements Runnable {
    final SuggestionsFragment owner;
    final String json;

    TopicsJsonRunnable(SuggestionsFragment suggestionsFragment, String str) {
        this.owner = suggestionsFragment;
        this.json = str;
    }

    @Override
    public void run() {
        try {
            String str = this.json;
            // Empty or null text, a missing d or tpL key, or an empty array leave the adapter
            // untouched.
            if (!TextUtils.isEmpty(str)) {
                JSONObject jSONObject = new JSONObject(str);
                JSONArray topics = null;
                if (jSONObject.has("d")) {
                    JSONObject jSONObject2 = jSONObject.getJSONObject("d");
                    if (jSONObject2 != null && jSONObject2.has("tpL")) {
                        topics = jSONObject2.getJSONArray("tpL");
                    }
                }
                if (topics != null && topics.length() > 0) {
                    List topicList = android.support.v4.media.session.MiscUtils.postMetasToTopics(android.support.v4.media.session.MiscUtils.parsePostMetas(topics));
                    if (this.owner.feedAdapter == null) {
                        this.owner.feedAdapter = new SuggestionsAdapter2(this.owner, this.owner.language);
                    }
                    this.owner.feedAdapter.setItems(topicList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
