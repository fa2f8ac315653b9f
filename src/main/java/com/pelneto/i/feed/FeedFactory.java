/*
 * Maps a FeedKey's type to the FeedLoader subclass that serves it and keeps some of those loaders
 * in a static cache keyed by FeedKey.buildCacheKey(). create checks the cache first and builds a
 * new loader only on a miss. getFavourite and getLikedStories build the key for their feed, reuse
 * a cached loader when present and otherwise go through create, so repeat calls return the same
 * instance. Entries are never removed, so a cached loader lives as long as the class stays loaded.
 */
package com.pelneto.i.feed;

import com.pelneto.comments.WriterFeedRequest;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.LinkedHashMap;

public class FeedFactory {

    // Feeds cached by their cache key; only favourite, liked stories and "mzP" feeds are stored.
    private static LinkedHashMap feedCache = new LinkedHashMap();

    /**
     * A cache hit returns the stored loader whatever its type, so a key for a cached feed never
     * yields a fresh instance. key.type must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static FeedLoader create(FeedKey key) {

        String feedLookupKey = key.buildCacheKey();

        if (feedCache.containsKey(feedLookupKey)) {
            return  (FeedLoader) feedCache.get(feedLookupKey);
        } else {
            FeedLoader feed = null;

            // The switch matches case-sensitively, and several types share one class: geo,
            // category, geoworld and topic all give GeoFeed. An unlisted type leaves feed null,
            // and create returns null.
            switch (key.type) {
                case "geo":
                case "category":
                case "geoworld":
                case "topic":
                    feed = new GeoFeed(key);
                    break;
                case "topicvideos":
                    feed = new TopicVideosFeed(key);
                    break;
                case "source":
                    feed = new SourceFeed(key);
                    break;
                case "sourcerelatedstories":
                    feed = new SourceRelatedFeed(key);
                    break;
                case "favourite":
                    feed = new FavouriteFeed(key);
                    break;
                case "topvideos":
                    feed = new TopVideosFeed(key);
                    break;
                case "appnotifications":
                    feed = new NotificationFeed(key);
                    break;
                case "sharedwithmz":
                    feed = new SharedFeed(key);
                    break;
                case "followingmzfeed":
                    feed = new FollowingFeed(key);
                    break;
                case "foryou":
                    feed = new ForYouFeed(key);
                    break;
                case "sforyou":
                    feed = new ForYouRefreshFeed(key);
                    break;
                case "Video360":
                case "photo360":
                case "news360":
                    feed = new MediaFeed(key);
                    break;
                case "storybuzz":
                    feed = new StoryBuzzFeed(key);
                    break;
                case "GEOTOPSTORIES":
                    feed = new GeoTopStoriesFeed(key);
                    break;
                case "topicbuzz":
                    feed = new TopicBuzzFeed(key);
                    break;
                case "likedstories":
                    feed = new LikedStoriesFeed(key);
                    break;
                case "published":
                    feed = new AuthorFeed(key);
                    break;
                case "writers":
                    feed = new WriterFeedRequest(key);
                    break;
                case "nativebuzz":
                    feed = new BuzzFeed(key);
                    break;
                case "celebforyou":
                    feed = new CelebForYouFeed(key);
                    break;
                // postP and mzP both give MagazineFeed, but only mzP is cached below.
                case "postP":
                case "mzP":
                    feed = new MagazineFeed(key);
                    break;
                case "mz360P":
                    feed = new Mz360Feed(key);
                    break;
            }

            // equalsIgnoreCase here cannot widen caching: a differently cased type such as
            // Favourite matched no case above, so feed is null and nothing is stored.
            if (feed != null && (key.type.equalsIgnoreCase("favourite") ||
                    key.type.equalsIgnoreCase("likedstories") ||
                    key.type.equalsIgnoreCase("mzP"))) {
                feedCache.put(key.buildCacheKey(), feed);
            }

            return feed;
        }
    }

    /**
     * Uses a key with only type set, so every caller shares one favourite loader. On a miss create
     * has already cached it, and the put afterwards stores the same object again. The cast holds
     * because favourite maps to FavouriteFeed.
     */
    public static FavouriteFeed getFavourite() {
        FeedKey feedKey = new FeedKey();
        feedKey.type = "favourite";

        String feedLookupKey = feedKey.buildCacheKey();

        if (feedCache.containsKey(feedLookupKey)) {
            return  (FavouriteFeed) feedCache.get(feedLookupKey);
        } else {
            FavouriteFeed feed = (FavouriteFeed) FeedFactory.create(feedKey);
            feedCache.put(feedLookupKey, feed);
            return feed;
        }
    }

    public static LikedStoriesFeed getLikedStories(String locale, String profileId) {
        FeedKey feedKey = new FeedKey();
        feedKey.type = "likedstories";
        feedKey.locale = locale;
        // An empty profileId falls back to the signed-in user's id from AppContext, so asking for
        // the current user and passing that same id explicitly set identical key fields.
        feedKey.userId = StringUtils.isEmpty(profileId) ? AppContext.getUserId() : profileId;

        String feedLookupKey = feedKey.buildCacheKey();

        if (feedCache.containsKey(feedLookupKey)) {
            return  (LikedStoriesFeed) feedCache.get(feedLookupKey);
        } else {
            // The cast holds because likedstories maps to LikedStoriesFeed; the put repeats what
            // create already stored.
            LikedStoriesFeed feed = (LikedStoriesFeed) FeedFactory.create(feedKey);
            feedCache.put(feedLookupKey, feed);
            return feed;
        }
    }
}
