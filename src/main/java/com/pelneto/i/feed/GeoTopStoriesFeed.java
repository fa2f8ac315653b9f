/*
 * Builds the URL for the top stories of one region and returns it as both base key and time key,
 * ignoring the time. Unlike the topic feeds, the region comes from the feed info while the
 * language comes from the shared settings.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class GeoTopStoriesFeed extends FeedLoader {

    public GeoTopStoriesFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        // Needs the inherited feed to exist, since its checksum is read here.
        builder.appendPath("api").appendPath("feed")
                .appendQueryParameter("pageType", "GEOTOPSTORIES")
                .appendQueryParameter("geo", getFeedInfo().region)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("skipPosts", String.valueOf(true));
        return builder.build().toString();
    }
}
