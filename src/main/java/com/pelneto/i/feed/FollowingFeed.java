/*
 * Builds the request URL for the following feed. The time key is the same URL as the base key, and
 * the request always asks for page 1, using the configured page size, the loaded feed's checksum
 * and the language from settings.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

import com.pelneto.helpers.Strings;

public class FollowingFeed extends FeedLoader {

    public FollowingFeed(FeedKey feedKey) {
        super(feedKey);
    }

    @Override
    public String buildTimeKey(long ts) {
        return getBaseKey();
    }

    @Override
    public String getBaseKey() {
        // feed.getChecksum() is called here, so a feed must be set before the key is built.
        Uri.Builder builder = AppContext.newUriBuilder();
        Strings.appendPath(Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "followingmzfeed")
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("feedItemCount",Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum",feed.getChecksum()), "geo")
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("vzposts", "true");
        return builder.build().toString();
    }


}
