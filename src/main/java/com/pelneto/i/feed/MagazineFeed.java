/*
 * Loads a magazine's story list from the v2 magazine endpoint, caches it, and lets single stories
 * be added or removed locally. getFeed serves the feed in memory, falls back to the cached id
 * list, and otherwise refreshes from the network. refresh adopts a fetched feed only when it is
 * non-empty. fetchFeed posts the request, parses the hashes, scoring fields and posts, saves the
 * posts, and for three query types also saves each post's article source and magazine with an
 * owner id. After each change to the hash list, faIds is rebuilt from it.
 */
package com.pelneto.i.feed;

import android.net.Uri;
import android.util.Log;

import com.pelneto.comments.AppFlavor;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.StoryRepository;
import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.Feed;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MagazineFeed extends FeedLoader {
    private CouchbaseManager cache;
    /**
     * Raw set of the feed's story ids. It is replaced, never edited, whenever the hash list
     * changes.
     */
    private HashSet faIds = new HashSet<String>();

    public MagazineFeed(FeedKey feedKey) {
        super(feedKey);
        this.cache = CouchbaseManager.getInstance();
        List<String> cachedFaIds = loadFeedFromCache();
        if (!StringUtils.isEmpty(cachedFaIds)) {
            this.faIds = new HashSet<String>(cachedFaIds);
        }


    }

    @Override
    public String buildTimeKey(long ts) {
        return getBaseKey();
    }

    @Override
    public Feed getFeed() {
        // A non-empty feed in memory skips both the cache and the network.
        if (this.feed != null && !this.feed.isEmpty()) {
            return this.feed;
        }
        // This local list shadows the faIds field. With no cached ids the method refreshes from
        // the network; with cached ids only the hashes are restored, not the posts.
        List<String> faIds = loadFeedFromCache();
        if (faIds == null || faIds.isEmpty()) {
            refresh();
        } else {
            this.feed.setHashes(faIds);
            this.faIds = new HashSet<String>(faIds);
        }
        return this.feed;
    }

    /**
     * Returns early when the hash list is empty or does not contain the post id. While the feed
     * still has entries, its posts are reloaded from StoryRepository for the remaining ids. Once
     * no ids remain the stored feed is deleted; otherwise it is saved again.
     */
    public void removeStory(Post post) {

        List<String> ids = (List<String>) this.feed.getHashes();
        if (!StringUtils.hasElements(ids))
            return;

        if (!ids.contains(post.getId()))
            return;

        ids.remove(post.getId());
        if (!this.feed.isEmpty()) {
            StoryRepository repo = StoryRepository.getInstance();
            // The posts are rebuilt from the repository for the remaining ids, rather than by
            // filtering the posts already held.
            List<Post> posts = repo.getStoriesForPage(this.feed.getHashes(), this.feed.getQuery().type, getFeedInfo());

            this.feed.setHashes(ids);
            this.feed.setPosts(posts);

            this.faIds = new HashSet<>(ids);
        }

        if (StringUtils.isEmpty(ids))
            cache.delete(feed);
        else
            cache.save(this.feed);
    }

    @Override
    public String getBaseKey() {

        int pageIndex = getFeedInfo().pageIndex;

        // Built directly from ApiConfig's scheme and authority. The path is
        // api/v2/magazine/stories/get, with locale, checksum, second language and country sent as
        // query parameters.
        Uri.Builder builder = new Uri.Builder();

        builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                .appendQueryParameter("l", getFeedInfo().locale)
                .appendQueryParameter("checksum", feed.getChecksum())
                .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
        Strings.appendPaths(builder.appendPath("api").appendPath("v2"), "magazine", "stories", "get")
                .appendQueryParameter("vzposts", "true")
                .appendQueryParameter("pageType", "mzP");
        // mID is sent only when the feed info has an id, and wlid only for branded app flavors.
        if (StringUtils.hasText(getFeedInfo().id)) {
            builder.appendQueryParameter("mID", getFeedInfo().id);
        }
        if (AppFlavor.getInstance().isBranded()) {
            builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
        }


        return builder.build().toString();
    }

    @Override
    public boolean isStale() {
        // A feed never updated (last update 0) is always stale. Otherwise it goes stale once
        // 900000 ms, which is 15 minutes, have passed. For example, an update 10 minutes ago gives
        // 600000 ms, so the feed is still fresh.
        long ttl = System.currentTimeMillis() - getLastUpdated();
        if (getLastUpdated() == 0)
            return true;

        return ttl >= 900000L;
    }

    /**
     * A null or empty fetch leaves the current feed and faIds as they were. A non-empty fetch is
     * cached and then adopted.
     */
    @Override
    public void refresh() {
        Feed newFeed = fetchFeed(getBaseKey());
        if (newFeed != null && !newFeed.isEmpty()) {
            cache.saveFeed(newFeed, true);

            feed = newFeed;
            this.faIds = new HashSet<>(newFeed.getHashes());
        }
    }

    /**
     * Returns the number of ids in the current hash list. Any exception, such as a missing feed or
     * a missing list, yields 0.
     */
    public int cachedCount() {
        int count = 0;
        try {
            count = feed.getHashes().size();
        } catch (Exception e) {
            //no-op
        }
        return count;
    }

    /**
     * Error paths return a new Feed whose only content is the feed info set as its query. Offline
     * and 304 responses return the current feed. Success returns the parsed result. Exceptions
     * during the request or parsing are caught, and whatever result holds by then is returned.
     */
    @Override
    public Feed fetchFeed(String base) {
        Feed result = new Feed();
        if (getFeedInfo() != null)
            result.setQuery(getFeedInfo());

        // Offline, the current in-memory feed is returned instead of the empty result.
        if (!Strings.isOnline())
            return feed;

        try {

            RequestConfig request = new RequestConfig();
            request.setUrl(base);

            request.setMethod("POST");
            // NameCount carries the HTTP status in its count and the response body in its name.
            NameCount response = HttpClient.getInstance().execute(request);
            if (response == null) {
                Log.d("TestPelnetoPosts ", "responce null");
                return result;
            }

            // 304 is Not Modified. Only the current feed's update time is bumped, and that same
            // feed is returned.
            if (response.getCount() == 304) {
                Log.d("TestPelnetoPosts ", "responce code " + response.getCount());
                feed.setUpdatedAt(System.currentTimeMillis());
                return feed;
            } else if (response.getCount() != 200) {
                Log.d("TestPelnetoPosts ", "responce code " + response.getCount());
                return result;
            }

            String json = response.getName();
            if (json == null) {
                Log.d("TestPelnetoPosts ", "json null");
                return result;
            }

            JSONObject root = new JSONObject(json);
            if (!root.has("d")) {
                Log.d("TestPelnetoPosts ", "No data");
                return result;
            }

            // Only page 1 stamps the update time on the result.
            if (result.getQuery().pageIndex == 1)
                result.setUpdatedAt(System.currentTimeMillis());

            JSONObject data = root.getJSONObject("d");
            // The checksum sits at the root beside d and is read only when present.
            if (root.has("c"))
                result.setChecksum(root.getString("c"));

            result.setShowBuzzIcon(data.has("showBuzzIcon") ? data.getBoolean("showBuzzIcon") : false);
            // optString yields null when mHL is absent, so the remaining fields are still
            // parsed.
            String hashes = data.optString("mHL", null);
            // The literal "null" is excluded because optString turns a JSON null into that string.
            if (data.has("mHL") && hashes != null && !"null".equals(hashes))
                result.setHashes(android.support.v4.media.session.MiscUtils.jsonArrayToStrings(data.getJSONArray("mHL")));

            // isNull is also true for absent keys, so a missing scM or scK leaves the defaults.
            if (!data.isNull("scM"))
                result.setScoreMode(data.getInt("scM"));
            if (!data.isNull("scK"))
                result.setSortKey(data.getString("scK"));

            if (!data.isNull("posts")) {
                JSONArray arr = data.getJSONArray("posts");
                if (arr != null) {
                    List<Post> posts = StoryJson.parseStories(arr);
                    if (!posts.isEmpty()) {
                        result.setPosts(posts);
                        // Parsed posts are saved right away, before any type-specific work.
                        CouchbaseManager.getInstance().saveAll(posts);
                    }
                    // The type and id checks read this.feed's query, not result's, so the owner
                    // tagging follows the feed currently held.
                    if (StringUtils.hasText(this.feed.getQuery().type) && StringUtils.hasElements(posts)) {


                        // For mzP with an id, each post's article source and magazine get the post
                        // id, with the magazine id as owner. The favourite and followingmzfeed
                        // branches do the same with the fixed owners saved and social.
                        if ("mzP".equalsIgnoreCase(this.feed.getQuery().type)
                                && this.feed.getQuery() != null && StringUtils.hasText(this.feed.getQuery().id)) {

                            List<ArticleSource> articleList = new ArrayList<>();
                            List<Magazine> magazineList = new ArrayList<>();

                            for (Post post : posts) {
                                if (post == null)
                                    continue;

                                // A post may carry either part, both or neither. Each non-null
                                // part is collected, and each kind is saved in one batch.
                                ArticleSource articleSource = post.getCommentInfo();
                                Magazine m = post.getMedia();
                                if (articleSource != null || m != null) {
                                    if (articleSource != null) {
                                        articleSource.setStoryId(post.getId());
                                        articleSource.setOwnerId(this.feed.getQuery().id);

                                        articleList.add(articleSource);
                                    }
                                    if (m != null) {
                                        m.setStoryId(post.getId());
                                        m.setOwnerId(this.feed.getQuery().id);
                                        magazineList.add(m);
                                    }
                                }


                            }
                            if (StringUtils.hasElements(articleList)) {
                                CouchbaseManager.getInstance().saveAll(articleList);
                            }
                            if (StringUtils.hasElements(magazineList)) {
                                CouchbaseManager.getInstance().saveAll(magazineList);
                            }
                        } else
                        if ("favourite".equalsIgnoreCase(this.feed.getQuery().type)) {

                            List<ArticleSource> articleList = new ArrayList<>();
                            List<Magazine> magazineList = new ArrayList<>();

                            for (Post post : posts) {
                                if (post == null)
                                    continue;

                                ArticleSource articleSource = post.getCommentInfo();
                                Magazine m = post.getMedia();
                                if (articleSource != null || m != null) {
                                    if(articleSource!=null) {
                                        articleSource.setStoryId(post.getId());
                                        articleSource.setOwnerId("saved");
                                        articleList.add(articleSource);
                                    }
                                    if(m!=null) {
                                        m.setStoryId(post.getId());
                                        m.setOwnerId("saved");
                                        magazineList.add(m);
                                    }
                                }

                            }
                            if (StringUtils.hasElements(articleList)) {
                                CouchbaseManager.getInstance().saveAll(articleList);
                            }
                            if (StringUtils.hasElements(magazineList)) {
                                CouchbaseManager.getInstance().saveAll(magazineList);

                            }


                        }else
                        if ("followingmzfeed".equalsIgnoreCase(this.feed.getQuery().type)  ) {

                            List<ArticleSource> articleList = new ArrayList<>();
                            List<Magazine> magazineList = new ArrayList<>();

                            for (Post post : posts) {
                                if (post == null)
                                    continue;

                                ArticleSource articleSource = post.getCommentInfo();
                                Magazine m = post.getMedia();
                                if (articleSource != null || m != null) {
                                    if(articleSource!=null) {
                                        articleSource.setStoryId(post.getId());
                                        articleSource.setOwnerId("social");
                                        articleList.add(articleSource);
                                    }
                                    if(m!=null) {
                                        m.setStoryId(post.getId());
                                        m.setOwnerId("social");
                                        magazineList.add(m);
                                    }
                                }

                            }
                            if (StringUtils.hasElements(articleList)) {
                                CouchbaseManager.getInstance().saveAll(articleList);
                            }
                            if (StringUtils.hasElements(magazineList)) {
                                CouchbaseManager.getInstance().saveAll(magazineList);

                            }


                        }
                    }


                }

            }
        } catch (Exception e) {
            // Any network or JSON exception lands here, and the partly filled result is returned
            // below.
            e.printStackTrace();
        }
        Log.d("TestPelnetoPosts ", "final");
        return result;
    }

    /**
     * Adds the id and post at the front and saves the feed. Nothing happens when the feed has no
     * hash list or already holds the id. An empty list first resets the update time to 0, which
     * makes isStale return true.
     */
    public void addStory(Post post) {
        if (post == null)
            return;

        List<String> ids = feed.getHashes();
        if (ids != null) {
            if (ids.size() == 0)
                this.feed.setUpdatedAt(0);

            if (ids.contains(post.getId()))
                return;

            ids.add(0, post.getId());

            feed.setHashes(ids);

            List<Post> previousStories = feed.getPosts();
            // With no posts loaded, the whole page is rebuilt from the repository for the updated
            // ids, which already include the new one.
            if (StringUtils.hasElements(previousStories))
                previousStories.add(0, post);
            else {
                previousStories = StoryRepository.getInstance().getStoriesForPage(this.feed.getHashes(), this.feed.getQuery().type, getFeedInfo());
            }
            feed.setPosts(previousStories);
            this.faIds = new HashSet<>(ids);

            cache.save(feed);
        }

    }

    /**
     * Delegates to getFeed, which may refresh from the network when nothing is cached.
     */
    @Override
    public Feed getOrLoadFeed() {
        return this.getFeed();// try from cache
    }
}
