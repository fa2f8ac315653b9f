package com.pelneto.analytics;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.helpers.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * One batch of queued analytics events, stored under a key based on time.
 */
public class AnalyticsDocument implements Cacheable {

    private String data;
    private long   timestamp;


    public AnalyticsDocument(String data) {
        this.data = data;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public String getKey() {
        // Long.MAX_VALUE minus the time makes newer documents get smaller keys, so an ascending
        // key sort lists the newest first. Two documents created in the same millisecond get the
        // same key.
        return Strings.builder("analytics-").append(Long.MAX_VALUE - timestamp).toString();
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(getKey(), data);
        return map;
    }
}
