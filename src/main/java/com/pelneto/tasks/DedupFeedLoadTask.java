/*
 * Loads a topic list for one language source off the UI thread and hands it to a listener.
 * onPreExecute fills an empty source with the current language before doInBackground opens the
 * topic cache for it. In "cachedFeed" mode, cached topics are returned when there are any;
 * otherwise the task falls through to "updateFeed", which appends the server's topics and drops
 * repeated topic ids. Any exception is printed, and the list built so far is still returned.
 * onPostExecute passes that list to the listener.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.comments.LocationTopicCache;
import com.pelneto.data.Topic;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.pelneto.helpers.Strings;

public class DedupFeedLoadTask extends AsyncTask<String, Integer, Object> {
    ApiClient.FeedViewCallback listener;
    /**
     * Matched case-insensitively against "cachedFeed" and "updateFeed"; doInBackground rewrites it
     * to "updateFeed" when the cache is empty.
     */
    String mode;
    String source;

    int sourceType;

    public DedupFeedLoadTask(ApiClient.FeedViewCallback listener, String mode, int sourceType, String source) {
        this.listener = listener;
        this.mode = mode;
        this.sourceType = sourceType;
        this.source = source;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        long elapsedTime = System.currentTimeMillis();
        List<Topic> topics = new ArrayList<Topic>();
        try {
            LocationTopicCache topicCache = LocationTopicCache.forLanguage(source);
            long elapsedTime1 = System.currentTimeMillis();
            Log.d("INETRESTS TIME", "TIME FOR SOURCES1 " + (elapsedTime1 - elapsedTime));
            // A null mode throws here; the catch below then returns the empty list created above.
            if (mode.equalsIgnoreCase("cachedFeed")) {
                topics = topicCache.getCachedTopics();
                if (!StringUtils.isEmpty(topics)) {
                    return topics;
                }
                // Switching the mode makes the updateFeed branch below run in this same call, so
                // an empty or null cache leads straight to a server fetch.
                mode = "updateFeed";

            }
            if (mode.equalsIgnoreCase("updateFeed")) {

                // getCachedTopics may have returned null, which would make the addAll below fail.
                if (topics == null) {
                    topics = new ArrayList<Topic>();
                }
                List<Topic> results = topicCache.fetchFromServer();
                // If fetchFromServer returns null, addAll throws and the catch returns the list as
                // it stood.
                topics.addAll(results);

                long elapsedTime4 = System.currentTimeMillis();
                Log.d("INETRESTS TIME", "TIME FOR SOURCES4 " + (elapsedTime4 - elapsedTime));
                if (!topics.isEmpty()) {
                    List<Topic> dedupTopics = new ArrayList<Topic>();
                    Set<String> topicsIdSet = new HashSet<>();
                    // The first topic with each id is kept and order is preserved; for example,
                    // ids A, B, A become A, B. A null id is stored in the set like any other, so
                    // repeated null ids also collapse to one.
                    for (Topic topic : topics) {
                        if(!topicsIdSet.contains(topic.getTopicId())){
                            dedupTopics.add(topic);
                            topicsIdSet.add(topic.getTopicId());
                        }
                    }
                    topics = dedupTopics;
                }
                long elapsedTime5 = System.currentTimeMillis();
                Log.d("INETRESTS TIME", "TIME FOR SOURCES5 " + (elapsedTime5 - elapsedTime));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        long time2 = System.currentTimeMillis();
        Log.d("INETRESTS TIME", "TIME FOR SOURCES " + (time2 - elapsedTime));

        return topics;
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground always returns a List, so this cast holds.
        List<Topic> topics = (List<Topic>) result;
        if (listener != null) {
            listener.onTopicsLoaded(topics);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, so source is filled in before
        // forLanguage reads it.
        if (TextUtils.isEmpty(source)) {
            source = Strings.getLanguage();
        }
    }
}
