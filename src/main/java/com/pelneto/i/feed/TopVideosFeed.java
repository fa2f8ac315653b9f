/*
 * Builds the URL for a topic's top videos and returns it as both base key and time key, ignoring
 * the time argument. Both language and country come from the shared settings rather than from the
 * feed info.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class TopVideosFeed extends FeedLoader {

    public TopVideosFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        // Uses the v3 path without vzcache and reads the inherited feed's checksum, so that feed
        // must exist first.
        builder.appendPath("api").appendPath("v3").appendPath("feed")
                .appendQueryParameter("pageType", "topvideos")
                .appendQueryParameter("topicId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");
        return builder.build().toString();
    }
}
