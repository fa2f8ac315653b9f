/*
 * Builds the cached-feed URL for media related to one story. It uses the vzcache feed path, a
 * pageType chosen from the feed info's type, the story id as link, page 1, the page size, the
 * checksum and the feed's locale; buildTimeKey returns the same URL.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class MediaFeed extends FeedLoader {

    public MediaFeed(FeedKey key) {
        super(key);
    }

    @Override
    public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override
    public String getBaseKey() {
        // Only exact, case-sensitive matches pick news360, Video360 or photo360; any other type,
        // such as "video360", falls back to news360.
        String pageType = "news360";
        if (getFeedInfo().type.equals("news360")) {
            pageType = "news360";
        } else if (getFeedInfo().type.equals("Video360")) {
            pageType = "Video360";
        } else if (getFeedInfo().type.equals("photo360")) {
            pageType = "photo360";
        }

        Uri.Builder builder = AppContext.createApiBuilder();
        final int page = 1;
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "vzcache", "feed")
                .appendQueryParameter("pageType", pageType)
                .appendQueryParameter("link", getFeedInfo().storyId)
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum());

        Strings.appendCountryParameter(url, "geo").appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("vzposts", "true");

        return url.build().toString();
    }
}
