/*
 * One TopicStore per language, shared through a static registry, holds trending topic ids and the
 * time they were set. setTopics records new ids, load refreshes both fields from the
 * CouchbaseManager document under language-trendingids, and toMap gives the same two fields back
 * for saving. getTopics turns the ids into topics through the language's TopicCache, and isStale
 * tells callers when the ids are more than a day old.
 */
package com.pelneto.comments;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trending topic ids of a language, as the feed's "tT" list gave them, kept in the local
 * store; their topics come from TopicCache.
 */
public class TopicStore implements Cacheable {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long STALE_AFTER = 24 * 60 * 60 * 1000L;

    /**
     * Guarded by the synchronized forLanguage, so later calls with the same language, null
     * included, get the same instance.
     */
    private static final Map<String, TopicStore> stores = new LinkedHashMap<>();

    private final String language;
    private List<String> topicIds = new ArrayList<>();
    private long updatedAt;

    private TopicStore(String language) {
        this.language = language;
    }

    public static synchronized TopicStore forLanguage(String language) {
        TopicStore store = stores.get(language);
        if (store == null) {
            store = new TopicStore(language);
            stores.put(language, store);
        }
        return store;
    }

    public void setTopics(List<String> topicIds) {
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.topicIds = topicIds;
        this.updatedAt = System.currentTimeMillis();
    }

    /**
     * Reads the ids saved for this language; nothing changes when none are saved.
     */
    public void load() {
        Map<String, Object> document = CouchbaseManager.getInstance().getDocument(getKey());
        if (document == null) {
            return;
        }
        Object ids = document.get("ids");
        // CouchbaseManager returns stored lists as JSONArray, so that is the only type accepted;
        // any other type leaves the current ids.
        if (ids instanceof JSONArray) {
            topicIds = MiscUtils.jsonArrayToStrings((JSONArray) ids);
        }
        Object time = document.get("updatedAt");
        if (time instanceof Number) {
            // Stored JSON may come back as Integer or Long, so any Number is accepted.
            updatedAt = ((Number) time).longValue();
        }
    }

    public List getTopics() {
        if (isEmpty()) {
            return new ArrayList();
        }
        return TopicCache.getInstance(language).fetchTopics(topicIds);
    }

    public boolean isEmpty() {
        return topicIds == null || topicIds.isEmpty();
    }

    /**
     * True when the ids are more than a day old, or were never saved.
     */
    public boolean isStale() {
        // updatedAt starts at 0, so a store never set or loaded counts as stale: now minus 0 is
        // far above 86,400,000.
        return System.currentTimeMillis() - updatedAt > STALE_AFTER;
    }

    @Override
    public String getKey() {
        return language + "-trendingids";
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        // The List becomes a JSON array when CouchbaseManager.save builds a JSONObject from this
        // map.
        map.put("ids", topicIds);
        map.put("updatedAt", updatedAt);
        return map;
    }
}
