/*
 * Runs one topic load for a language. onPreExecute defaults the language on the main thread, and
 * doInBackground reads the language's SourceTopicCache or its server according to mode.
 * onPostExecute then passes the list to the fragment that started the load. Three debug logs
 * record the milliseconds since doInBackground began.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.comments.SourceTopicCache;
import com.pelneto.data.Topic;
import com.pelneto.feed.SuggestionsFragment2;
import com.pelneto.tasks.ApiClient.FeedCallback;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import com.pelneto.helpers.Strings;

/**
 * Loads topics for a language off the main thread, either from the cache first or straight from
 * the server, and hands the list to the listener.
 */
public class SourceTopicsLoadTask extends AsyncTask<String, Integer, Object> {
    FeedCallback listener;
    /**
     * Expected to be "cachedFeed" or "updateFeed", in any case. Another value returns the empty
     * list unchanged, and null throws inside the try, so the empty list is returned.
     */
    String mode;
    String source;

    /**
     * Stored but not read by any method here.
     */
    int sourceType;

    public SourceTopicsLoadTask(FeedCallback listener, String mode, int sourceType, String source) {
        this.listener = listener;
        this.mode = mode;
        this.sourceType = sourceType;
        this.source = source;
    }

    @Override
    protected Object doInBackground(String... arg0) {
        // Start of the timing that the "INETRESTS TIME" logs report.
        long elapsedTime = System.currentTimeMillis();
        List<Topic> topics = new ArrayList<Topic>();
        try {
            // One cache per language; source holds the onPreExecute default when the caller passed
            // none.
            SourceTopicCache topicCache = SourceTopicCache.forLanguage(source);
            long elapsedTime1 = System.currentTimeMillis();
            Log.d("INETRESTS TIME", "TIME FOR SOURCES1 " + (elapsedTime1 - elapsedTime));
            // With "cachedFeed" an empty or missing cache falls through to a server fetch by
            // switching mode, so the caller always gets a server attempt when nothing is cached.
            if (mode.equalsIgnoreCase("cachedFeed")) {
                topics = topicCache.getTopics();
                if (!StringUtils.isEmpty(topics)) {
                    return topics;
                }
                mode = "updateFeed";

            }
            if (mode.equalsIgnoreCase("updateFeed")) {

                List<Topic> results = topicCache.fetchFromServer();

                // Appending keeps the list non-null on the server path; any exception leaves
                // whatever was gathered so far and still returns a list.
                topics.addAll(results);

                long elapsedTime4 = System.currentTimeMillis();
                Log.d("INETRESTS TIME", "TIME FOR SOURCES4 " + (elapsedTime4 - elapsedTime));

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
        // The unchecked cast holds because doInBackground returns only the topics variable, a List
        // of Topic or null.
        List<Topic> topics = (List<Topic>) result;
        // The listener is cast to SuggestionsFragment2, so any other FeedCallback passed in fails
        // here with a ClassCastException.
        if (listener != null) {
            ((SuggestionsFragment2) listener).onFeedLoaded(topics);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the language fallback is in place
        // before the cache lookup.
        if (TextUtils.isEmpty(source)) {
            source = Strings.getLanguage();
        }
    }
}
