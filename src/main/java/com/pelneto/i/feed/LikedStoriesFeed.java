/*
 * Loads the user's liked-stories feed and keeps an in-memory set of liked post ids that mirrors
 * the feed's hash list. The constructor seeds the set from the cached feed, and refresh and
 * getFeed replace it from fetched or loaded data. like and unlike update the hash list, the cached
 * post's like count and the stored feed locally, then send the change to the server on the HTTP
 * client's executor. isLiked reads only the set, so it reflects the latest local change before the
 * server confirms it.
 */
package com.pelneto.i.feed;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.tasks.LikeUpdateTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LikedStoriesFeed extends FeedLoader {
    /**
     * Raw set of liked post ids. It is always replaced as a whole, never edited, each time the
     * hash list changes.
     */
    HashSet likedIds = new HashSet<>();
    private CouchbaseManager cache;

    public LikedStoriesFeed(FeedKey feedKey) {
        super(feedKey);
        this.cache                      = CouchbaseManager.getInstance();
        List<String> cachedLikeStories = loadFeedFromCache();
        if(!StringUtils.isEmpty(cachedLikeStories))
            likedIds = new HashSet<String>(cachedLikeStories);



    }


    @Override
    public String buildTimeKey(long ts) {
        return getBaseKey();
    }

    @Override
    public String getBaseKey() {

        // The page comes from the feed info, so each page index gets its own URL.
        int pageIndex = getFeedInfo().pageIndex;

        Uri.Builder builder = AppContext.newUriBuilder();
        Strings.appendPath(Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "likedstories")
                .appendQueryParameter("page", Integer.toString(pageIndex))
                .appendQueryParameter("feedItemCount", Integer.toString(getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum()), "geo")
                .appendQueryParameter("langEdition", getFeedInfo().locale)
                .appendQueryParameter("vzposts", "true");
        // aNI is added only when a user id is known.
        if(!TextUtils.isEmpty(getFeedInfo().userId))
            builder.appendQueryParameter("aNI", getFeedInfo().userId);

        return builder.build().toString();
    }

    /**
     * A non-empty feed from the superclass is returned as is, and likedIds is left untouched. Only
     * in the other case are the feed's hashes copied into likedIds.
     */
    @Override
    public Feed getFeed() {
        feed=super.getFeed();
        if (feed != null && !feed.isEmpty()) return feed;
        List<String> hashes = feed.getHashes();
        if(StringUtils.hasElements(hashes)) {
            this.likedIds = new HashSet<>(hashes);

        }

        return feed;
    }

    /**
     * A failed or empty fetch keeps both the current feed and likedIds. A non-empty fetch is saved
     * to the cache before it is adopted.
     */
    @Override
    public void refresh() {
        Feed newFeed = fetchFeed(getBaseKey());
        if (newFeed != null && !newFeed.isEmpty()) {
            cache.saveFeed(newFeed, true);

            feed = newFeed;
            this.likedIds = new HashSet<>(newFeed.getHashes());

        }
    }


    /**
     * The feed parameter is only passed on to LikeUpdateTask and shadows the field, which is why
     * the field is written as this.feed. When the feed has no hash list, nothing local changes but
     * the server update is still sent.
     */
    public void  like(Post post,String feed) {

        List<String> savedPostIdsList = (List<String>) this.feed.getHashes();
        if (savedPostIdsList != null) {
            Set<String> savedPostIdsSet = new LinkedHashSet<>(savedPostIdsList);
            // An already-liked post returns before any count change or server call, so repeated
            // likes are not counted twice.
            if (savedPostIdsSet.contains(post.getId())) {
                return;
            }
            // The new id goes to index 0, so the most recent like comes first.
            savedPostIdsList.add(0, post.getId());

            Post postFromCache = new Post();
            postFromCache.setId(post.getId());


            // The post is re-read from the cache by its key, so the stored like count is
            // incremented along with the caller's in-memory post.
            Map<String, Object> d  = cache.getDocument(postFromCache.getKey());
            postFromCache = StoryJson.storyFromCache(d);
            postFromCache.setLikeCount(postFromCache.getLikeCount() + 1);
            post.setLikeCount(post.getLikeCount() + 1);
            cache.save(postFromCache);
            this.feed.setHashes(savedPostIdsList);
            this.likedIds = new HashSet<>(savedPostIdsList);
            cache.saveFeed(this.feed, true);
        }
        AsyncTask task = new LikeUpdateTask(post.getId(), feed, "likeStory");
        task.executeOnExecutor(HttpClient.getInstance().executor, new String[0]);
    }
    /**
     * The guard uses likedIds rather than the hash list. A post missing from the set returns with
     * no change and no server call.
     */
    public void unlike(Post post,String feed) {
        if (!this.likedIds.contains(post.getId()))
            return;

        this.feed.getHashes().remove(post.getId());
        List<String> savedPostIdsList = (List<String>) this.feed.getHashes();
        Post postFromCache = new Post();
        postFromCache.setId(post.getId());
        Map<String, Object> d  = cache.getDocument(postFromCache.getKey());
        postFromCache = StoryJson.storyFromCache(d);
        postFromCache.setLikeCount(postFromCache.getLikeCount()-1);
        post.setLikeCount(post.getLikeCount()-1);
        cache.save(postFromCache);
        this.feed.setHashes(savedPostIdsList);
        this.likedIds = new HashSet<>(savedPostIdsList);
        // A list emptied by this unlike deletes the stored feed instead of saving an empty one.
        if (this.feed.getHashes().size() > 0) {
            cache.saveFeed(this.feed, true);
        } else if (this.feed.getHashes().size() == 0) {
            cache.delete(this.feed);
        }
        AsyncTask task = new LikeUpdateTask(post.getId(), feed, "unlikeStory");
        task.executeOnExecutor(HttpClient.getInstance().executor, new String[0]);
    }
    public boolean isLiked(String postId) {
        if (this.likedIds.contains(postId))
            return true;
        else
            return false;

    }
}
