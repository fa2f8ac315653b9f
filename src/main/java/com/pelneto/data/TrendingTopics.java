/*
 * Gathers the server's trending-topic reply through setters and turns it into a map for the local
 * store through Cacheable. getKey joins the language and the type, so a newer list for the same
 * language and type is stored under the same key as the old one.
 */
package com.pelneto.data;

import com.pelneto.couchbase.Cacheable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The trending topic ids the server sent for a language, with its checksum, kept in the local
 * store under the language and type.
 */
public class TrendingTopics implements Cacheable {

    private String type;
    private String language;
    private String crc;
    private String n;
    private List<String> topicIds;
    private long timestamp;

    public void setType(String type) {
        this.type = type;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public void setN(String n) {
        this.n = n;
    }

    public void setTopicIds(List<String> topicIds) {
        this.topicIds = topicIds;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String getKey() {
        // For language "en" and type "daily" the key is "en-daily". Unlike the other records it
        // carries no prefix.
        return language + "-" + type;
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type);
        map.put("lang", language);
        map.put("crc", crc);
        map.put("n", n);
        // The id list is put in unchanged under "tT", so a null list becomes a null value.
        map.put("tT", topicIds);
        map.put("ts", timestamp);
        return map;
    }
}
