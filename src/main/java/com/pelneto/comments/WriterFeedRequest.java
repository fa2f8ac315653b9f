package com.pelneto.comments;

import android.net.Uri;

import com.pelneto.util.AppContext;
import helpers.Strings;

/**
 * Feed loader for the writers page, building request URLs that double as cache keys.
 */
public class WriterFeedRequest extends Feed.FeedLoader {

    public WriterFeedRequest(Feed.FeedKey feed) {
        super(feed);
    }

    /**
     * Time-paged key: posts older than endtime, with "lvt" as the page size and the feed id as
     * checksum.
     */
    @Override
    public String buildTimeKey(long endtime) {
        Uri.Builder builder = AppContext.newUriBuilder();

        builder.appendPath("api").appendPath("feed").appendQueryParameter("pageType", "writers").appendQueryParameter
                ("endtime", Long.toString
                        (endtime)).appendQueryParameter("lvt", Integer.toString(getPostsPerPage())).appendQueryParameter("checksum", feed.getId());
        Strings.appendParameter(builder, "geo")
                .appendQueryParameter("langEdition", Session.getInstance().getSettings().getLangEdition())
                .appendQueryParameter("skipPosts", "true");
        String key = builder.build().toString();
        return key;
    }

    /**
     * First-page key: page is fixed at 1 and "feedItemCount" carries the page size instead of
     * "lvt".
     */
    @Override
    public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();

        builder.appendPath("api").appendPath("feed").appendQueryParameter("pageType", "writers").appendQueryParameter
                ("page", Integer.toString
                        (1)).appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage())).appendQueryParameter("checksum", feed.getId());

        Strings.appendParameter(builder, "geo")
                .appendQueryParameter("langEdition", Session.getInstance().getSettings().getLangEdition())
                .appendQueryParameter("skipPosts", "true");
        String key = builder.build().toString();

        return key;
    }

}
