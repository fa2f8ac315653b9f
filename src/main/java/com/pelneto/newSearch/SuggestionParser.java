/*
 * Runnable, run on the UI thread, that turns a suggestions JSON reply into the list the fragment
 * shows. It reads the topic array under "d" then "tpL", converts it to topics, moves source topics
 * to the end after converting each with topicToPublisher, and passes the result to setupAdapter.
 */
package com.pelneto.newSearch;

import android.text.TextUtils;

import com.pelneto.data.Topic;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SuggestionParser implements Runnable {
    final TopicSearchFragment fragment;
    final String json;
    SuggestionParser(TopicSearchFragment fragment, String json) {
        this.fragment = fragment;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(json)) {
                return;
            }

            JSONObject response = new JSONObject(json);
            // A reply without the "d" object, or with an empty or absent "tpL" array, produces an
            // empty feed and leaves the adapter untouched.
            if (response.has("d")) {
                JSONObject data = response.getJSONObject("d");
                List feed = new ArrayList();
                JSONArray topicList = null;
                if (data != null && data.has("tpL")) {
                    topicList = data.getJSONArray("tpL");
                }
                if (topicList != null && topicList.length() > 0) {
                    List<Topic> allTopics = android.support.v4.media.session.MiscUtils.postMetasToTopics(android.support.v4.media.session.MiscUtils.parsePostMetas(topicList));
                    List<Topic> unverifiedTopics = new ArrayList<>();
                    List<Topic> verifiedTopics = new ArrayList<>();

                    // Source topics are placed after the other topics
                    for (Topic topic : allTopics) {
                        if (topic.isSource()) {
                            unverifiedTopics.add(android.support.v4.media.session.MiscUtils.topicToPublisher(topic));
                        } else {
                            verifiedTopics.add(topic);
                        }
                    }

                    // Order holds within each group: for [A source, B, C source] the feed is [B,
                    // A', C'], where A' and C' are the converted topics.
                    feed.addAll(verifiedTopics);
                    feed.addAll(unverifiedTopics);
                }

                if (StringUtils.hasItems(feed)) {
                    fragment.setupAdapter(feed);
                }
            }
        } catch (Exception e) {
            // Malformed JSON or a failing conversion is only logged, so the current list stays on
            // screen.
            e.printStackTrace();
        }
    }
}
