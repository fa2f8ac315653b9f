/*
 * Builds the URL for buzz around one story and fetches it again on every getFeed call instead of
 * keeping the inherited feed. The URL serves as both base and time key, carries no checksum, and
 * takes country and language from the shared settings.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.data.Feed;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;

public class StoryBuzzFeed extends FeedLoader {

    public StoryBuzzFeed(FeedKey key) {
        super(key);
    }

    @Override public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override public Feed getFeed() {
        // Each call goes through fetchFeed with the current base key, and the result is not stored
        // on this loader.
        return fetchFeed(getBaseKey());
    }

    @Override public String getBaseKey() {
        Uri.Builder builder = AppContext.newUriBuilder();
        builder.appendPath("api").appendPath("feed")
                .appendQueryParameter("pageType", "storybuzz")
                .appendQueryParameter("link", getFeedInfo().storyId)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()));
        builder.appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage());

        return builder.build().toString();
    }

    /**
     * Left empty, so refreshing this loader does nothing.
     */
    @Override public void refresh() {

    }
}
