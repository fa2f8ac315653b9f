/*
 * Keeps the user's favourite stories as a feed of post hashes and posts, saved in the
 * Couchbase-backed store. It also holds storyIds, a set copy of the hashes used for fast
 * membership checks. The constructor and getFeed fill it from the cache, and refresh replaces it
 * from the server. addStory and removeStory change the local feed and store first and then start a
 * FavouriteUpdateTask to send the change; addStory also notifies the registered listeners. Each
 * place that changes the hashes rebuilds storyIds, so containsStory and storyCount follow the
 * feed.
 */
package com.pelneto.i.feed;

import android.net.Uri;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Feed;
import com.pelneto.data.Post;
import com.pelneto.executors.HttpClient;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.tasks.ApiClient;
import com.pelneto.tasks.FavouriteUpdateTask;
import com.pelneto.tasks.FeedLoadTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.Preferences;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * fetch favorite stories and stores them in feed store
 */
public class FavouriteFeed extends FeedLoader {

    private CouchbaseManager store;
    /**
     * These callbacks run after each addStory that is not a duplicate, on whichever thread called
     * addStory.
     */
    List<ApiClient.VoidCallback> listeners = new ArrayList<>();
    /**
     * Starts empty, so containsStory is false and storyCount is 0 until a cache load, refresh or
     * edit fills it.
     */
    HashSet<String> storyIds = new HashSet<>();

    public FavouriteFeed(FeedKey key) {
        super(key);
        store = CouchbaseManager.getInstance();
        List<String> cached = loadFeedFromCache();
        if (!StringUtils.isEmpty(cached)) {
            this.storyIds = new HashSet<>(cached);
        }

        if (Preferences.getInstance().getBoolean("loggedIn")) {
            if (isStale()) {
                new FeedLoadTask(null, true, this);
            }
        }
    }

    @Override
    public String buildTimeKey(long time) {
        return getBaseKey();
    }

    @Override
    public Feed getFeed() {
        if (feed == null || feed.isEmpty()) {
            List<String> postHashes = this.loadFeedFromCache();
            if (postHashes != null && !postHashes.isEmpty()) {
                // Posts are looked up in the repository for the cached hashes, using the feed's
                // query type and the feed info, so the feed holds both ids and posts.
                List<Post> posts = StoryRepository.getInstance().getStoriesForPage(postHashes, this.feed.getQuery().type, this.getFeedInfo());
                feed.setHashes(postHashes);
                feed.setPosts(posts);
                this.storyIds = new HashSet<>(postHashes);
            }
        }
        return this.feed;
    }

    public void removeStory(final Post story) {
        if (feed.getPosts() != null) {
            List<Post> posts = feed.getPosts();
            List<Post> newPosts = new ArrayList<>();
            List<String> hashes = feed.getHashes();
            // Posts are compared by id, so every post with the removed story's id is dropped.
            for (Post post : posts) {
                if (!post.getId().equals(story.getId())) {
                    newPosts.add(post);
                }
            }

            if (StringUtils.isNotEmpty(hashes)) {
                if (story != null && hashes.contains(story.getId())) {
                    // List.remove with a String argument removes only the first equal id.
                    hashes.remove(story.getId());
                    feed.setHashes(hashes);
                    storyIds = new HashSet<>(hashes);
                }
            }

            feed.setPosts(newPosts);
            // If both hashes and posts remain, the feed is saved; if either list has become empty,
            // the stored feed is deleted instead.
            if (feed.getHashes().size() > 0 && feed.getPosts().size() > 0) {
                store.saveFeed(feed, true);
            } else if (feed.getHashes().size() == 0 || feed.getPosts().size() == 0) {
                store.delete(feed);
            }
        }
        // The server delete is started even when the feed has no posts list, so the remote
        // favourite is removed whatever the local state.
        new FavouriteUpdateTask("deleteStory", story.getId(), story.getLanguage(), story.getCommentInfo())
                .executeOnExecutor(HttpClient.executor, new String[0]);
    }

    @Override
    public String getBaseKey() {
        int page = getFeedInfo().pageIndex;
        Uri.Builder builder = AppContext.createApiBuilder();
        Strings.appendPaths(builder, "api", "v3", "feed")
                .appendQueryParameter("pageType", "favourite")
                .appendQueryParameter("page", Integer.toString(page))
                .appendQueryParameter("feedItemCount", Integer.toString(this.getPostsPerPage()))
                .appendQueryParameter("checksum", feed.getChecksum());
        Strings.appendCountryParameter(builder, "geo")
                .appendQueryParameter("langEdition", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("vzposts", "true");
        // Pages after the first are requested relative to the previous page. For page 3, the last
        // post of page 2 supplies lastFavouriteTimestamp; if that page is empty the parameter is
        // left out.
        if (page > 1) {
            List<Post> posts = feed.getPostsPage(page - 1);
            // last post of the previous page marks where the next page starts
            Post lastPost = StringUtils.isEmpty(posts) ? null : (Post) Strings.getAt(posts, -1);
            if (lastPost != null) {
                builder.appendQueryParameter("lastFavouriteTimestamp", String.valueOf(lastPost.getTimestamp().longValue()));
            }
        }
        return builder.build().toString();
    }

    @Override
    public void refresh() {
        // The fetched feed is saved and adopted as it is, and storyIds is rebuilt from its hashes.
        Feed newFeed = fetchFeed(getBaseKey());
        this.store.saveFeed(newFeed, true);
        this.feed = newFeed;
        this.storyIds = new HashSet<>(newFeed.getHashes());
    }

    public int storyCount() {
        return storyIds.size();
    }

    public void addListener(ApiClient.VoidCallback callback) {
        this.listeners.add(callback);
    }

    public void removeListener(ApiClient.VoidCallback callback) {
        this.listeners.remove(callback);
    }

    @Override
    public Feed getOrLoadFeed() {
        return getFeed();
    }

    public void addStory(final Post post) {
        List<Post> posts = feed.getPosts();
        List<String> hashes = feed.getHashes();
        // A LinkedHashSet of the current ids serves as the duplicate check; it stays null when the
        // feed has no hashes.
        LinkedHashSet<String> newHashes = hashes == null ? null : new LinkedHashSet<>(hashes);
        if (posts != null && hashes != null) {
            if (newHashes.contains(post.getId())) {
                // A story that is already present returns at once, so no server save is sent and
                // no listener is called.
                return;
            }
            // A new favourite goes to index 0 of both lists, which keeps the newest first and
            // keeps posts aligned with hashes.
            posts.add(0, post);
            hashes.add(0, post.getId());
            newHashes.add(post.getId());
            feed.setPosts(posts);
            feed.setHashes(hashes);
            storyIds = new HashSet<>(hashes);
            store.saveFeed(feed, true);
        }
        // The server save and the listener calls run even when the local lists were null and
        // nothing was stored.
        new FavouriteUpdateTask("saveStory", post.getId(), post.getLanguage(), post.getCommentInfo())
                .executeOnExecutor(HttpClient.executor, new String[0]);
        Iterator<ApiClient.VoidCallback> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            ApiClient.VoidCallback item = iterator.next();
            item.onComplete();
        }
    }

    public boolean containsStory(String id) {
        if (storyIds.contains(id)) {
            return true;
        }
        return false;
    }
}
