/*
 * Builds the cached-feed URL for one source. It uses the vzcache feed path, pageType source, the
 * feed info's id as sourceId and its locale as langEdition, page 1, the page size and the
 * checksum. buildTimeKey ignores its time argument and returns this same URL.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class SourceFeed extends FeedLoader {

    public SourceFeed(FeedKey key) {
        super(key);
    }

    @Override
    public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override
    public String getBaseKey() {
        Uri.Builder builder = AppContext.createApiBuilder();
        final int page = 1;
        // geo is taken straight from the settings' country code here, not added through the shared
        // country helper that the other feeds use.
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "vzcache", "feed")
                .appendQueryParameter("pageType", "source")
                .appendQueryParameter("sourceId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");

        return url.build().toString();
    }

}
