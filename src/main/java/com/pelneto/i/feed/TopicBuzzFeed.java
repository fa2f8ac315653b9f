/*
 * Builds the URL for buzz around one topic and loads it only while the inherited feed is empty; a
 * non-empty feed is returned as it is. The URL is both base and time key, and refresh does
 * nothing.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.data.Feed;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class TopicBuzzFeed extends FeedLoader {

    public TopicBuzzFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public Feed getFeed() {
        // When feed is non-empty it is returned without fetching, so later calls reuse the first
        // load.
        if(feed != null && !feed.isEmpty()) return feed;
        Feed tempFeed = fetchFeed(getBaseKey());
        // Posts and hashes are appended into the existing feed object rather than replacing it, so
        // anything holding that object sees the new items.
        feed.appendPosts(tempFeed.getPosts());
        feed.appendHashes(tempFeed.getHashes());
        return feed;
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        builder.appendPath("api").appendPath("feed")
                .appendQueryParameter("pageType", "topicbuzz")
                .appendQueryParameter("topicId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()));
        builder.appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("langEdition", getFeedInfo().locale);

        return builder.build().toString();
    }

    @Override public void refresh() {

    }
}
