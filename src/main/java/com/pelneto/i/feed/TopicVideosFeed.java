/*
 * Builds the URL for a topic's videos, optionally narrowed by a scope query, and returns it as
 * both base key and time key regardless of time. Locale comes from the feed info and country from
 * the shared settings, and the page is fixed at 1.
 */
package com.pelneto.i.feed;

import android.net.Uri;
import android.text.TextUtils;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class TopicVideosFeed extends FeedLoader {

    public TopicVideosFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        // Reads feed.getChecksum(), so the inherited feed must be set first.
        builder.appendPath("api").appendPath("v3").appendPath("vzcache").appendPath("feed")
                .appendQueryParameter("pageType", "topicvideos")
                .appendQueryParameter("topicId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");
        // A null or empty scope skips the query parameter.
        if(!TextUtils.isEmpty(getFeedInfo().scope)) {
            builder.appendQueryParameter("query", getFeedInfo().scope);
        }
        return builder.build().toString();
    }

}
