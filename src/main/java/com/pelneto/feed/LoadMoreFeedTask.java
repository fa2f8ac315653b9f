/*
 * Loads the next page of feed post JSON in the background. Back on the main thread, it either
 * appends the page and logs a scrollDown event, or, when nothing came back, decides whether the
 * feed has ended. The page starts after feedList.lastStoryId, and its size comes from the feed
 * state's posts-per-page setting. The constructor's lastItemId is used only in the end-of-feed
 * check. Results are dropped if the fragment has no activity by then.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.util.StringUtils;

import java.util.List;
import java.util.Map;

public class LoadMoreFeedTask extends AsyncTask<String, Void, List<String>> {
    final FeedFragment2 feedOwner;
    FeedFragment feedList;
    String lastItemId;
    int position;

    public LoadMoreFeedTask(final FeedFragment2 f, final FeedFragment l, final String lastId, final int p) {
        this.feedOwner = f;
        this.feedList = l;
        this.lastItemId = lastId;
        this.position = p;
    }

    @Override
    protected List<String> doInBackground(String[] params) {
        List<String> items = feedOwner.feedData.getPostsAfter(feedList.lastStoryId, feedOwner.feedState.getPostsPerPage());

        // An empty list becomes null, so onPostExecute sees a single no-data case.
        if (!StringUtils.isNotEmptyList(items)) {
            items = null;
        }

        return items;
    }

    @Override
    protected void onPostExecute(List<String> jsonDatas) {
        // The fragment may have been detached while loading; without an activity nothing is
        // appended or tracked.
        if (feedOwner.getActivity() != null) {

            if (StringUtils.isNotEmptyList(jsonDatas)) {
                Analytics analytics = Analytics.getInstance();

                String viewName = feedOwner.viewName;
                // The same position is sent with the event and passed to appendStories.
                int position = this.position;
                String language = feedOwner.language;

                // Add default params.
                Map<String, String> analyticsProperties = AnalyticsEvents.defaultParams();

                // Add parameters.
                analyticsProperties.put("en", "scrollDown");
                analyticsProperties.put("et", "m");

                analyticsProperties.put("position", String.valueOf(position));
                if (!TextUtils.isEmpty(language)) {
                    analyticsProperties.put("l", language);
                }

                analyticsProperties.put("vn", viewName);

                // Send event.
                analytics.track(analyticsProperties);

                feedOwner.appendStories(jsonDatas, this.position);
            } else {
                // With no new posts, the last hash is compared with the id this task started from:
                // e.g. hashes [a, b, c] with lastItemId c log feedEnded, while lastItemId b calls
                // hideNewStories.
                List<String> ids = feedOwner.feedState.getFeed().getHashes();


                if (ids.get(ids.size() - 1).equals(lastItemId)) {
                    Analytics analytics = Analytics.getInstance();

                    String viewName = feedOwner.viewName;
                    String topicId = feedOwner.topicId;
                    String language = feedOwner.language;
                    String deeplinkKey = feedOwner.deepLink;

                    // tAS and tNS report the fragment's story id count and the feed data's hash
                    // count at the moment the end was reached.
                    int tlen = feedOwner.storyIds.size();
                    int nLen = feedOwner.feedData.getHashes().size();

                    boolean isFromMag = feedOwner.isFromMagazine;

                    // Add default params.
                    Map<String, String> analyticsProperties = AnalyticsEvents.defaultParams();

                    // Add parameters.
                    analyticsProperties.put("en", "feedEnded");
                    analyticsProperties.put("et", "m");

                    analyticsProperties.put("vn", viewName);
                    if (!TextUtils.isEmpty(language)) {
                        analyticsProperties.put("l", language);
                    }

                    // The topic id is sent as magId when the feed came from a magazine and as tId
                    // otherwise; empty ids are left out.
                    if (isFromMag) {
                        if (!TextUtils.isEmpty(topicId)) {
                            analyticsProperties.put("magId", topicId);
                        }
                    } else {
                        if (!TextUtils.isEmpty(topicId)) {
                            analyticsProperties.put("tId", topicId);
                        }
                    }

                    if (!TextUtils.isEmpty(deeplinkKey)) {
                        analyticsProperties.put("h", deeplinkKey);
                    }
                    analyticsProperties.put("tAS", String.valueOf(tlen));
                    analyticsProperties.put("tNS", String.valueOf(nLen));

                    // Send event.
                    analytics.track(analyticsProperties);
                } else {
                    feedOwner.hideNewStories();
                }
            }
        }
    }
}
