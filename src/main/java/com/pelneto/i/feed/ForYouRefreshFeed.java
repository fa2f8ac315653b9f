/*
 * Builds URLs for the refresh variant of the for-you feed with pageType foryou, and uses a shorter
 * staleness window than ForYouFeed. buildTimeKey sends the given time as lvt and adds
 * skipPosts=true, while getBaseKey asks for page 1 instead. Both take langEdition from the
 * second-language setting and send the current feed's checksum.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;
import com.pelneto.helpers.Strings;

public class ForYouRefreshFeed extends FeedLoader {

    public ForYouRefreshFeed(FeedKey key) {
        super(key);
    }

    @Override
    public String buildTimeKey(long time) {
        Uri.Builder builder = AppContext.createApiBuilder();
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "foryou")
                .appendQueryParameter("lvt", Long.toString(time))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum());

        Strings.appendCountryParameter(url, "geo").appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("skipPosts", "true");

        return url.build().toString();
    }

    @Override
    public String getBaseKey() {
        Uri.Builder builder = AppContext.createApiBuilder();
        final int page = 1;
        Uri.Builder url = Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "foryou")
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum());

        Strings.appendCountryParameter(url, "geo").appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("vzposts", "true");

        return url.build().toString();
    }

    @Override
    public boolean isStale() {
        long milis = System.currentTimeMillis() - this.getLastUpdated();
        if (this.getLastUpdated() == 0) {
            // 5 * 60 * 1000 is 300000 ms, so a feed updated 6 minutes ago is stale, and a
            // last-updated value of 0 counts as fresh. Unlike ForYouFeed, this method leaves the
            // offset alone.
            return false;
        } else if (milis >= 5 * 60 * 1000) {
            return true;
        }
        return false;
    }
}
