/*
 * Loads topic tiles or refreshes the user's interests for a language, and reports topics to a
 * FeedViewCallback. For the "interests" source, onPreExecute shows any topics already held at once
 * and sets cancelled, so the background result is not delivered a second time. Otherwise it shows
 * a loading state, and the background step fetches topics only when a reload is needed or the feed
 * type is "updateFeed". Other sources only refresh interests, and they return an empty list, which
 * is never delivered.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.comments.MyInterests;
import com.pelneto.comments.TopicTiles;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.List;

public class InterestsTask extends AsyncTask {

    public InterestsTask(ApiClient.FeedViewCallback listener, String feedType, String source, String langCode){
        this.listener = listener;
        this.feedType = feedType;
        this.source = source;
        language = langCode;
    }
    String feedType;
    String source;
    String language;
    ApiClient.FeedViewCallback listener;
    /**
     * Set once cached topics have been delivered in onPreExecute; it stops onPostExecute from
     * delivering again.
     */
    boolean cancelled = false;

    @Override
    protected Object doInBackground(Object[] args) {

        List topics = new ArrayList<>();
        try {
            if (source.equalsIgnoreCase("interests")) {
                TopicTiles topicTiles = TopicTiles.getInstance(language);
                // When neither condition holds, topics stays empty and onPostExecute delivers
                // nothing.
                if (topicTiles.needsReload() || feedType.equalsIgnoreCase("updateFeed")) {
                    topicTiles.fetchTopics(true);
                    topics = topicTiles.getTopics();
                }
            } else {
                MyInterests interests = MyInterests.forUser(AppContext.getContext(), language);
                if (feedType.equalsIgnoreCase("updateFeed")) {
                    interests.fetchInterests();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return topics;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs before doInBackground, so the background step sees the default language in place of
        // an empty or null one.
        if (TextUtils.isEmpty(language)){
            language = Strings.defaultLanguageCode();
        }
        if (source.equalsIgnoreCase("interests")) {
            if (feedType.equalsIgnoreCase("updateFeed")) {
                // "updateFeed" always shows loading and skips cached topics, because fresh ones
                // are fetched.
                listener.showLoading(true);
            } else {
                TopicTiles topicTiles = TopicTiles.getInstance(language);
                List topics = topicTiles.getTopics();
                if (!topics.isEmpty()){
                    cancelled = true;
                    listener.onTopicsLoaded(topics);
                } else {
                    listener.showLoading(true);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        List topics = (List) o;
        if (listener!= null) {
            // Loading is turned off unconditionally, including on paths where it was never turned
            // on.
            listener.showLoading(false);
        }
        // Delivery needs a non-empty list that was not already delivered from cache.
        if (listener!= null && !topics.isEmpty() && !cancelled){
            listener.onTopicsLoaded(topics);
        }
    }
}
