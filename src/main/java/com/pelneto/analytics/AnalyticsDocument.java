package com.pelneto.analytics;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.helpers.Strings;

import java.util.HashMap;
import java.util.Map;

/**
 * One batch of queued analytics events, stored under a key based on time.
 */
public class AnalyticsDocument implements Cacheable {

    private static long lastTimestamp;

    private String data;
    private long   timestamp;


    public AnalyticsDocument(String data) {
        this.data = data;
        synchronized (AnalyticsDocument.class) {
            this.timestamp = lastTimestamp = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
        }
    }

    @Override
    public String getKey() {
        // Long.MAX_VALUE minus the time makes newer documents get smaller keys, so an ascending
        // key sort lists the newest first. A document created in the same millisecond as the
        // last one takes the next millisecond, so it does not replace that one.
        return Strings.builder("analytics-").append(Long.MAX_VALUE - timestamp).toString();
    }

    @Override
    public Map toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(getKey(), data);
        return map;
    }
}
