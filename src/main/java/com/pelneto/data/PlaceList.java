/*
 * Keeps topic ids and their loaded topics in raw lists, stamps the time whenever the ids are
 * replaced, and hands out the ids in pages of twenty. isStale compares the current time against
 * that stamp, so callers can fetch the ids again once a day has passed.
 */
package com.pelneto.data;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of topic ids (places, tiles) and the topics loaded for them, handed out a
 * page at a time.
 */
public class PlaceList {

    private static final int PAGE_SIZE = 20;

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long STALE_AFTER = 24 * 60 * 60 * 1000L;

    private List ids = new ArrayList();
    private List topics = new ArrayList();
    /**
     * 0 until setIds runs, so a list that was never given ids counts as stale.
     */
    private long idsSetAt;

    public List getIds() {
        return ids;
    }

    public void setIds(List ids) {
        this.ids = ids;
        this.idsSetAt = System.currentTimeMillis();
    }

    public List getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }

    /**
     * The ids of the given page, counted from 1; an empty list past the end.
     */
    public List getTopicIds(int page) {
        if (ids == null || page < 1) {
            return new ArrayList();
        }
        // Page 2 of 45 ids: from = min(20, 45) = 20 and the end is min(40, 45) = 40, giving
        // indexes 20 to 39. Page 3 gives 40 to 44, and page 4 gives from = 45 and an empty list.
        int from = Math.min((page - 1) * PAGE_SIZE, ids.size());
        // Copied into a new list because subList is a view backed by ids. The copy stays usable if
        // ids changes later.
        return new ArrayList(ids.subList(from, Math.min(from + PAGE_SIZE, ids.size())));
    }

    /**
     * True when the ids were set more than a day ago, or never.
     */
    public boolean isStale() {
        return System.currentTimeMillis() - idsSetAt > STALE_AFTER;
    }
}
