/*
 * Orders FeedItems by last shown time, oldest first when ascending is true and newest first
 * otherwise, by swapping the operands; both arguments must be FeedItems or the casts throw.
 */
package com.pelneto.data;

import java.util.Comparator;

class FeedItemTimeComparator implements Comparator {


    private boolean ascending;

    public FeedItemTimeComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object first, Object second) {
        final FeedItem item1 = (FeedItem) first;
        final FeedItem item2 = (FeedItem) second;
        final Long firstTime = new Long(item1.getLastShownTime());
        final Long secondTime = new Long(item2.getLastShownTime());
        return ascending ? firstTime.compareTo(secondTime) : secondTime.compareTo(firstTime);
    }
}
