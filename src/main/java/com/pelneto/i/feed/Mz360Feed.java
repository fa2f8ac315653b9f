/*
 * Builds the request URL for a magazine's 360 feed from the feed info, settings and the magazine's
 * cached metadata. The time key equals the base key, and the request always asks for page 1.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.SettingsModel;
import com.pelneto.data.Magazine;
import com.pelneto.data.PostMeta;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.List;

public class Mz360Feed extends FeedLoader {

    public Mz360Feed(FeedKey feedKey) {
        super(feedKey);
    }

    @Override
    public String buildTimeKey(long ts) {
        return getBaseKey();
    }

    @Override
    public String getBaseKey() {
        String id = getFeedInfo().id;
        final String language = getFeedInfo().locale;
        // Cached metadata supplies the topic ids. It is dereferenced below, so the magazine must
        // already be in MagazineStore.
        Magazine meta = MagazineStore.getInstance().getCachedMagazine(id);

        Uri.Builder builder = AppContext.newUriBuilder();
        // The country code is sent as the geo parameter here, and the checksum comes from the
        // loaded feed, so a feed must be set.
        Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "mz360P")
                .appendQueryParameter("mID", getFeedInfo().id)
                .appendQueryParameter("page", Integer.toString(1))
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("geo", SettingsModel.getInstance().getSettings().getCountryCode())
                .appendQueryParameter("vzposts", "true");

        // append the magazine's topic ids
        if (StringUtils.hasElements(meta.getTags())) {
            // Each tag adds one more topicId parameter holding the tag's name, so two tags named a
            // and b give topicId=a&topicId=b.
            for (PostMeta pm : (List<PostMeta>) meta.getTags()) {
                builder.appendQueryParameter("topicId", pm.getName());
            }
        }
        return builder.build().toString();
    }


}
