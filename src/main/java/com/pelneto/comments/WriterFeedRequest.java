/*
 * Builds the request URLs for pages of the writers feed by overriding two FeedLoader hooks:
 * getBaseKey for the first page by page number and buildTimeKey for later pages by end time.
 */
package com.pelneto.comments;

import android.net.Uri;

import com.pelneto.i.feed.FeedKey;
import com.pelneto.i.feed.FeedLoader;
import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class WriterFeedRequest extends FeedLoader {

    public WriterFeedRequest(FeedKey feed) {
        super(feed);
    }

    @Override
    public String buildTimeKey(long endtime) {
        Uri.Builder builder = AppContext.newUriBuilder();

        // Paging here uses endtime and lvt, e.g. endtime 5000 with 20 posts per page adds
        // endtime=5000 and lvt=20; checksum carries the feed info id.
        builder.appendPath("api").appendPath("feed").appendQueryParameter("pageType", "writers").appendQueryParameter
                ("endtime", Long.toString
                        (endtime)).appendQueryParameter("lvt", Integer.toString(getPostsPerPage())).appendQueryParameter("checksum", getFeedInfo().getId());
        // Both URLs add the geo parameter through Strings.appendParameter, set langEdition from
        // the settings language, and ask for skipPosts=true.
        Strings.appendParameter(builder, "geo")
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("skipPosts", "true");
        String key = builder.build().toString();
        return key;
    }

    @Override
    public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();

        // The first page is always page 1, and feedItemCount instead of lvt carries the page size.
        builder.appendPath("api").appendPath("feed").appendQueryParameter("pageType", "writers").appendQueryParameter
                ("page", Integer.toString
                        (1)).appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage())).appendQueryParameter("checksum", getFeedInfo().getId());

        Strings.appendParameter(builder, "geo")
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("skipPosts", "true");
        String key = builder.build().toString();

        return key;
    }

}
