/*
 * Builds the URL for the feed with pageType sharedwithmz. It uses the v3 feed path, page fixed at
 * 1, the posts-per-page count, the current feed's checksum, the country under geo and the settings
 * language as langEdition. buildTimeKey ignores its time argument and returns the same URL.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class SharedFeed extends FeedLoader {

    public SharedFeed(FeedKey key) {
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
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "sharedwithmz")
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum());

        Strings.appendCountryParameter(url, "geo")
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("vzposts", "true");

        return url.build().toString();
    }
}
