/*
 * Builds the request URL for a country-filtered topic feed and returns it as both the base key and
 * the time key, so the time passed in never changes the key. The page is fixed at 1.
 */
package com.pelneto.i.feed;

import android.net.Uri;
import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class GeoFeed extends FeedLoader {

    public GeoFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        // Reads feed.getChecksum(), so the inherited feed must already exist when a key is built.
        builder.appendPath("api").appendPath("v3").appendPath("vzcache").appendPath("feed")
                .appendQueryParameter("pageType", "topic")
                .appendQueryParameter("topicId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");
        // TextUtils.isEmpty is true for both null and "", so either value leaves the query
        // parameter out.
        if(!TextUtils.isEmpty(getFeedInfo().scope)) {
            builder.appendQueryParameter("query", getFeedInfo().scope);
        }
        return builder.build().toString();
    }
}
