/*
 * Loads a feed from a FeedLoader on a background thread: it checks connectivity, optionally
 * refreshes, and fills the feed's posts from the story repository for the first page of hashes. It
 * publishes progress at 20, 70 and 100 and sends feed-error analytics events built from the public
 * analytics fields. When sendSecondaryEvent is set, each error is also sent as a first-launch
 * event. The callback receives the feed, or null when offline or when an exception occurs.
 */
package com.pelneto.tasks;

import android.os.AsyncTask;

import com.pelneto.Application;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedLoader;
import com.pelneto.data.Feed;
import com.pelneto.executors.NetworkManager;
import com.pelneto.util.StringUtils;

import java.util.List;

public class FeedLoadTask extends AsyncTask<String, Integer, Feed> {
    ApiClient.ItemCallback callback;
    boolean forceRefresh;
    FeedLoader feedSource;

    /**
     * Public so callers can set it, and the analytics labels below, before execute. These values
     * only shape the tracked events.
     */
    public boolean sendSecondaryEvent;

    public String analyticsSource, analyticsScreen, analyticsAction, analyticsLabel;

    public FeedLoadTask(ApiClient.ItemCallback callback, boolean forceRefresh, FeedLoader feedSource){
        this.callback = callback;
        this.forceRefresh = forceRefresh;
        this.feedSource = feedSource;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Feed loadFeed() {
        try {
            if (!NetworkManager.getInstance(Application.getInstance().getApplicationContext()).isConnected()) {
                // Offline jumps progress straight to 100 and returns null after the error events.
                publishProgress(100);
                String analyticsSubLabel = "Network Feed" + " Offline";
                Analytics.getInstance().track(AnalyticsEvents.feedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));

                if (sendSecondaryEvent) {
                    Analytics.getInstance().track(AnalyticsEvents.appFirstLaunchFeedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));
                }

                return null;
            }

            publishProgress(20);

            if (forceRefresh) {
                feedSource.refresh();
            }

            publishProgress(70);

            Feed feed = this.feedSource.getFeed();
            // a feed that already holds its posts is returned as it is
            if (feed != null && !feed.isEmpty() && StringUtils.isNotEmpty(feed.getPosts())) {
                // This early return skips the final progress update at 100.
                return feed;
            }
            // A null or empty feed is still returned, after the error events and progress 100.
            if (feed == null || feed.isEmpty()) {
                String analyticsSubLabel;
                if (feed == null) {
                    analyticsSubLabel = "Network Feed" + " Null";
                } else {
                    analyticsSubLabel = "Network Feed" + " Size 0";
                }

                Analytics.getInstance().track(AnalyticsEvents.feedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));

                if (sendSecondaryEvent) {
                    Analytics.getInstance().track(AnalyticsEvents.appFirstLaunchFeedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));
                }
            } else {
                String analyticsSubLabel;
                // The sub-label accumulates counts. For example, 40 hashes with a page of 20 and
                // 18 stories found give "Network Feed Size 40 Hashes 20 Posts 18".
                analyticsSubLabel = "Network Feed Size " + feed.getHashCount();
                List hashes = feed.getHashesPage(1);
                if (hashes == null) {
                    analyticsSubLabel += " Hashes Null";
                } else {
                    analyticsSubLabel += " Hashes " + hashes.size();
                }
                // Stories are loaded only for the first page of hashes and stored on the feed,
                // replacing what getPosts held.
                List posts = StoryRepository.getInstance().getStoriesForPage(hashes, feed.getQuery().getType(), feed.getQuery());
                analyticsSubLabel += " Posts " + posts.size();
                feed.setPosts(posts);

                // The feed is still returned when this check fails; the failure is only tracked.
                if (hashes.isEmpty() || posts.isEmpty()) {
                    Analytics.getInstance().track(AnalyticsEvents.feedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));

                    if (sendSecondaryEvent) {
                        Analytics.getInstance().track(AnalyticsEvents.appFirstLaunchFeedErrorParams(analyticsSource, analyticsScreen, analyticsAction, analyticsLabel, analyticsSubLabel));
                    }
                }
            }

            publishProgress(100);
            return feed;
        } catch (Exception exception){
            // Any exception reports an error and makes the callback receive null.
            Analytics.reportError();

            return null;
        }
    }

    @Override
    protected Feed doInBackground(String... params) {
        return loadFeed();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Adds nothing to the base behaviour, so the published percentages reach no view through
        // this class.
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Feed feed) {
        if (callback != null){
            callback.onFeedLoaded(feed);
        }
    }
}
