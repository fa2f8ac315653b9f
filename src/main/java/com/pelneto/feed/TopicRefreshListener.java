/*
 * Pull-to-refresh handler for FeedFragment2. It first logs a refresh event with the feed's view
 * name, topic id, deep link and language, then reloads the feed.
 */
package com.pelneto.feed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;

class TopicRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeedFragment2 feed;

    TopicRefreshListener(FeedFragment2 owner) {
        this.feed = owner;
    }

    @Override
    public void onRefresh() {
        Analytics analytics = Analytics.getInstance();
        analytics.track(AnalyticsEvents.pullToRefreshParams(feed.viewName, feed.topicId, feed.deepLink, feed.language));

        feed.reloadFeed();
    }
}
