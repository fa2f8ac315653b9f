/*
 * Builds the URL for stories related to one story's source, identified by the story id sent as
 * link, and returns it as both base key and time key whatever time is given. Locale comes from the
 * feed info and country from the shared settings, and the page stays 1.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class SourceRelatedFeed extends FeedLoader {

    public SourceRelatedFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        // The inherited feed must be set here because its checksum is added to the query.
        builder.appendPath("api").appendPath("v3").appendPath("vzcache").appendPath("feed")
                .appendQueryParameter("pageType", "sourcerelatedstories")
                .appendQueryParameter("link", getFeedInfo().storyId)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");
        return builder.build().toString();
    }
}
