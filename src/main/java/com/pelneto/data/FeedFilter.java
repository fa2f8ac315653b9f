/*
 * Keeps a cacheable feed state made of an ordered set of favourite ids, an ordered map from item
 * id to FeedItem, a query string and a last-update time. Ids and items are added lazily, and each
 * collection is created on first use. removeId drops an id from both collections at once. toMap
 * writes only the favourite ids, the query and the timestamp, not the items, and the cache key
 * comes from FeedCache.cacheKey().
 */
package com.pelneto.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.i.feed.FeedCache;
import com.pelneto.util.StringUtils;

public class FeedFilter implements Cacheable {
    /**
     * Sorts FeedItems by last shown time, newest first.
     */
    public static final Comparator NEWEST_FIRST = new FeedItemTimeComparator(false);
    private LinkedHashSet favoriteIds;
    /**
     * Keyed by FeedItem.getItemId(). As a LinkedHashMap it makes getItems return insertion order,
     * and re-adding an existing id replaces the item but keeps its first position.
     */
    private LinkedHashMap itemsById;
    private String query;
    private long lastUpdatedAt;



    public LinkedHashSet getFavoriteIds() {
        return favoriteIds;
    }


    public LinkedHashMap getItemsById() {
        return itemsById;
    }


    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }


    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    @Override
    public String getKey() {
        return FeedCache.cacheKey();
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        final LinkedHashSet ids = getFavoriteIds();
        if (ids != null) {
            map.put("fAIds", ids);
        }

        if (!TextUtils.isEmpty(getQuery())) {
            map.put("fCS", getQuery());
        }

        // Always written, as 0 when never set.
        map.put("fLUA", getLastUpdatedAt());
        return map;
    }

    public void setFavoriteIds(LinkedHashSet favoriteIds) {
        this.favoriteIds = favoriteIds;
    }

    /**
     * Null entries are skipped; any element that is not a FeedItem throws ClassCastException at
     * the cast.
     */
    public void addItems(List items) {
        if (StringUtils.isEmpty(items)) {
            return;
        }

        if (itemsById == null) {
            itemsById = new LinkedHashMap();
        }

        for (Object item : items) {
            if (item == null) {
                continue;
            }

            itemsById.put(((FeedItem) item).getItemId(), item);
        }
    }

    /**
     * Returns null, not an empty list, when nothing is held. The list is a copy, so changing it
     * leaves the map untouched.
     */
    public List getItems() {
        if (itemsById == null || itemsById.isEmpty()) {
            return null;
        }

        return new ArrayList<Object>(itemsById.values());
    }


    public void setLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }


    public void addFavoriteIds(List favoriteIds) {
        if (StringUtils.isEmpty(favoriteIds)) {
            return;
        }

        if (this.favoriteIds == null) {
            this.favoriteIds = new LinkedHashSet();
        }
        this.favoriteIds.addAll(favoriteIds);
    }

    public void removeIds(List ids) {
        if (StringUtils.isEmpty(ids)) {
            return;
        }

        for (Object id : ids) {
            // Each element must be a String, or the cast throws ClassCastException.
            removeId((String) id);
        }
    }

    public void removeId(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        if (favoriteIds != null) {
            favoriteIds.remove(id);
        }

        if (itemsById != null) {
            itemsById.remove(id);
        }
    }

    public void addFavoriteId(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        addFavoriteIds(Arrays.asList(id));
    }

    public void addItem(FeedItem item) {
        if (item == null) {
            return;
        }
        addItems(Arrays.asList(item));
    }

    public void removeItem(FeedItem item) {
        if (item == null) {
            return;
        }

        removeId(item.getItemId());
    }

}
