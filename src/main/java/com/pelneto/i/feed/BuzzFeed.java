/*
 * Builds the request URL for the buzz feed of one topic. It uses the v3 buzz path with pageType
 * nativebuzz, the feed info's id as topicId, page fixed at 1, the posts-per-page count and the
 * feed's locale as langEdition; buildTimeKey returns the same URL.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class BuzzFeed extends FeedLoader {

    public BuzzFeed(FeedKey key) {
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
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "buzz")
                .appendQueryParameter("pageType", "nativebuzz")
                .appendQueryParameter("topicId", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()));

        // The country parameter is sent under the name geo through the shared helper.
        Strings.appendCountryParameter(url, "geo")
                .appendQueryParameter("langEdition", getFeedInfo().locale);

        return url.build().toString();
    }

}
