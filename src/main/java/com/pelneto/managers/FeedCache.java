/*
 * A static, synchronized map from page key to slot config. It fills as pages load, entries are
 * only added or replaced, and it lasts for the whole process. Null keys and null configs are never
 * stored, so a null from load always means there is no entry.
 */
package com.pelneto.managers;

import com.pelneto.data.SlotConfigCache;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad slot configs of feed pages already loaded in this run, by the page's pagination key, so
 * that paging back into a page reuses its config instead of asking the server again.
 */
public class FeedCache {
    /**
     * Shared by all feeds and never cleared; a later save under the same key replaces the earlier
     * config.
     */
    private static final Map<String, SlotConfigCache> configs = new HashMap<>();

    /** The config stored for the page key; null when none is stored or the key is null. */
    public static synchronized SlotConfigCache load(String pageKey) {
        return pageKey == null ? null : configs.get(pageKey);
    }

    /**
     * A null key or a null config is ignored.
     */
    public static synchronized void save(String pageKey, SlotConfigCache config) {
        if (pageKey != null && config != null) {
            configs.put(pageKey, config);
        }
    }
}
