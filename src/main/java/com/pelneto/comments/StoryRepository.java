/*
 * Reads story records from a local Couchbase store and fetches the missing ones from the server's
 * stories sync endpoint. Cache keys come from model objects: a Post key from a story id, and
 * ArticleSource, Magazine and ContextInfo keys from a story id plus an owner that names a page
 * ("saved", "social" or a page key id). getStoriesForPage reads cached posts and their per-page
 * records, attaches the records, and sends the ids it could not satisfy to syncFromServer in one
 * call. For three page types, syncFromServer writes the returned posts and their records back
 * under the same owner keys, so later reads find them. fetchFullText and syncStoriesById are
 * separate single-story requests to the same endpoint, and both also save what they parse.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ArticleSource;
import com.pelneto.data.ContextInfo;
import com.pelneto.data.Magazine;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.tasks.ListFetchTask;
import com.pelneto.util.AppContext;
import com.pelneto.util.MapUtils;
import com.pelneto.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryRepository {

    /** The owner of the stories' records cached for the saved-stories page. */
    public static final String SAVE_PAGE = "saved";

    /** The owner of the stories' records cached for the social (following) feed. */
    public static final String MY_FEED = "social";

    /**
     * Shared instance created lazily by getInstance; null until the first call.
     */
    static StoryRepository instance;

    /**
     * Double-checked creation: the outer null test skips the lock once the instance exists, and
     * the inner test under the class monitor stops two threads that both saw null from each
     * creating an instance.
     */
    public static StoryRepository getInstance() {
        if (instance == null) {
            synchronized (StoryRepository.class) {
                if (instance == null) {
                    instance = new StoryRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Reads one story from the local store only. A throwaway Post is built just so its getKey
     * derives the document key from the id, and whatever getDocument returns goes straight to
     * StoryJson.storyFromCache.
     */
    public Post loadStory(String storyId) {
        Post post = new Post();
        post.setId(storyId);
        CouchbaseManager manager = CouchbaseManager.getInstance();
        Map<String, Object> mapData = manager.getDocument(post.getKey());
        return StoryJson.storyFromCache(mapData);
    }

    /**
     * Batch form of loadStory, keyed by the caller's story ids rather than by document keys. Ids
     * with no stored document are absent from the map, and duplicate ids collapse to one entry.
     */
    public Map<String, Post> loadStoryMap(List<String> storyIds) {
        // keys is built in the same order as storyIds, so index i of one matches index i of the
        // other in the loop below.
        List<String> keys = new ArrayList<>();
        for (String storyId : storyIds) {
            Post post = new Post();
            post.setId(storyId);
            keys.add(post.getKey());
        }
        CouchbaseManager manager = CouchbaseManager.getInstance();
        Map<String, Map<String, Object>> mapData = manager.getDocuments(keys);
        Map<String, Post> postMap = new HashMap<>();
        // A null batch result yields an empty map, so callers can always call get on the result.
        if (mapData == null) {
            return postMap;
        }
        for (int i = 0; i < keys.size(); i++) {
            if (mapData.containsKey(keys.get(i))) {
                Map<String, Object> storyMap = mapData.get(keys.get(i));
                Post post = StoryJson.storyFromCache(storyMap);
                postMap.put(storyIds.get(i), post);
            }
        }
        return postMap;
    }

    /**
     * Returns the same Post it was given, filling in its full text from the server when the post
     * allows full text and has none yet. Every early exit and every failure returns the post
     * unchanged.
     */
    public static Post fetchFullText(Post post) {
        if (post == null) {
            return post;
        }
        if (!post.isFullTextEnabled()) {
            return post;
        }
        // Text that is already present means nothing to fetch, so no request is made for a post
        // that was filled before.
        if (!TextUtils.isEmpty(post.getFullText())) {
            return post;
        }
        try {
            Uri.Builder builder = AppContext.newUriBuilder();
            builder.appendPath("api");
            builder.appendPath("v2");
            builder.appendPath("stories");
            builder.appendPath("sync");
            // Sends f=1 and sm=0, while syncStoriesById sends sm=1 to the same path.
            builder.appendQueryParameter("f", Integer.toString(1));
            builder.appendQueryParameter("sm", Integer.toString(0));

            builder.appendQueryParameter("stI", post.getId());

            String url = builder.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(url);
            requestConfig.setMethod("GET");

            HttpClient httpClient = HttpClient.getInstance();
            NameCount nameCount = httpClient.execute(requestConfig);
            // A null response from HttpClient is handled like a failed request.
            if (nameCount == null) {
                return post;
            }
            Post result = null;
            try {
                // Only HTTP 200 is parsed, and the first element of d.stL is taken as the story.
                // An empty stL throws, and the catch below returns the post untouched.
                if (nameCount.getCount() == HttpURLConnection.HTTP_OK) {
                    JSONObject root = new JSONObject(nameCount.getName());
                    JSONObject d = root.getJSONObject("d");
                    JSONArray stL = d.getJSONArray("stL");
                    JSONObject ps = stL.getJSONObject(0);
                    result = StoryJson.parseStory(ps);

                    // The parsed story is saved before its text is checked, so the store is
                    // updated even when no text is copied onto the caller's post.
                    CouchbaseManager.getInstance().save(result);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return post;
            }
            if (result != null) {
                String text = result.getFullText();
                // Text is copied only when it is non-empty and the returned id equals the
                // requested id, so text from a response carrying some other story is never
                // applied.
                if (text != null && !text.isEmpty() && result.getId().equals(post.getId())) {
                    post.setFullText(text);
                    return post;
                }
            }

            // Reached when no usable text came back; the request URL is logged at debug level.
            Log.d("Full Text Url", url);
            return post;
        } catch (Exception ex) {
            ex.printStackTrace();
            return post;
        }
    }

    /**
     * Fetches one story by id, saves every parsed story, and registers the first story's source id
     * as a channel in the SourceCache for its language. Returns the parsed raw list, or null for
     * an empty id, a null or non-200 response, or any exception.
     */
    public List syncStoriesById(String storyId) {
        try {
            if (!TextUtils.isEmpty(storyId)) {
                Uri.Builder builder = AppContext.newUriBuilder();
                builder.appendPath("api");
                builder.appendPath("v2");
                builder.appendPath("stories");
                builder.appendPath("sync");

                builder.appendQueryParameter("f", Integer.toString(1));
                builder.appendQueryParameter("sm", Integer.toString(1));

                builder.appendQueryParameter("stI", storyId);
                String url = builder.build().toString();
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setUrl(url);
                requestConfig.setMethod("GET");

                HttpClient httpClient = HttpClient.getInstance();
                NameCount nameCount = httpClient.execute(requestConfig);
                if (nameCount != null) {
                    if (nameCount.getCount() == HttpURLConnection.HTTP_OK) {
                        JSONObject root = new JSONObject(nameCount.getName());
                        JSONObject d = root.getJSONObject("d");
                        JSONArray stL = d.getJSONArray("stL");
                        List stories = StoryJson.parseStories(stL);
                        CouchbaseManager.getInstance().saveAll(stories);
                        // An empty stL makes get(0) throw after saveAll has already run, and the
                        // catch then turns this into a null return.
                        String channelId = ((Post) stories.get(0)).getSourceId();
                        SourceCache.getInstance(((Post) stories.get(0)).getLanguage()).addChannel(channelId);
                        return stories;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Single-id form of getStoriesForPage, so like the list form it can reach the server and start
     * a ListFetchTask. Returns the first element of the result, or null when the result is empty.
     */
    public Post getStoryFrom(String storyId, String pageType, FeedKey pageKey) {
        List<String> storyIds = new ArrayList<>();
        storyIds.add(storyId);

        List<Post> posts = getStoriesForPage(storyIds, pageType, pageKey);
        return !posts.isEmpty() ? posts.get(0) : null;
    }

    /**
     * Cache-only lookup of one story through getStories; no request is made when the story is
     * missing.
     */
    public Post getStory(String storyId) {
        List<String> storyIds = new ArrayList<>();
        storyIds.add(storyId);

        List<Post> posts = getStories(storyIds);
        if (StringUtils.isEmpty(posts)) {
            return null;
        }
        return posts.get(0);
    }

    /**
     * Returns cached posts in the order of storyIds and skips ids with no stored document. Nothing
     * is fetched from the server.
     */
    public List<Post> getStories(List<String> storyIds) {
        List<Post> posts = new ArrayList<>();
        Map<String, Post> postMap = loadStoryMap(storyIds);

        for (String storyId : storyIds) {
            Post post = postMap.get(storyId);

            if (post != null) {
                posts.add(post);
            }
        }
        return posts;
    }

    /**
     * Builds a page's story list. Cached posts get their page records attached. Ids missing from
     * the cache, or lacking every page record on the four page types below, are fetched in one
     * syncFromServer call. The result holds one entry per distinct requested id plus any server
     * post whose id was not requested, ordered by StringUtils.sortItems.
     */
    public List<Post> getStoriesForPage(List<String> storyIds, String pageType, FeedKey pageKey) {
        List<String> remoteIds = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        // LinkedHashMap keeps ids in request order. Unresolved ids are stored with a null value so
        // their slot exists before the server replies.
        Map<String, Post> idPostMap = new LinkedHashMap<>();
        Post post;

        Map<String, Post> postMap = loadStoryMap(storyIds);
        Map<String, ArticleSource> sourceMap = new HashMap<>();
        Map<String, Magazine> magazineMap = new HashMap<>();
        Map<String, ContextInfo> metaMap = new HashMap<>();

        // Page records are read only for foryou, favourite, mzP and followingmzfeed. Any other
        // page type leaves all three maps empty.
        if (StringUtils.hasText(pageType)) {
            if ("foryou".equalsIgnoreCase(pageType)
                    || "favourite".equalsIgnoreCase(pageType)
                    || "mzP".equalsIgnoreCase(pageType)
                    || "followingmzfeed".equalsIgnoreCase(pageType)) {
                sourceMap = new HashMap<>();

                if (StringUtils.hasText(pageType) && StringUtils.isNotEmpty(storyIds)) {
                    Map<String, Map<String, Object>> cachedMap;
                    List<String> keys = new ArrayList<String>();
                    // foryou and mzP use the page key id as owner and need a non-blank one;
                    // without it keys stays empty and no lookup is made.
                    if (("foryou".equalsIgnoreCase(pageType) ||
                            "mzP".equalsIgnoreCase(pageType))
                            && pageKey != null && StringUtils.hasText(pageKey.getId())) {
                        keys = buildOwnerKeys(storyIds, pageKey.getId());
                    } else if ("favourite".equalsIgnoreCase(pageType)) {
                        // Same literal as SAVE_PAGE, and "social" below is MY_FEED. syncFromServer
                        // writes records under these owners.
                        keys = buildOwnerKeys(storyIds, "saved");
                    } else if ("followingmzfeed".equalsIgnoreCase(pageType)) {
                        keys = buildOwnerKeys(storyIds, "social");
                    }
                    if (!StringUtils.isEmpty(keys)) {
                        cachedMap = CouchbaseManager.getInstance().getDocuments(keys);
                        if (cachedMap != null) {
                            // keys was built index-aligned with storyIds, so a key matched at
                            // index i maps back to storyIds.get(i).
                            for (int i=0; i < keys.size(); i++) {
                                if (cachedMap.containsKey(keys.get(i))) {
                                    Map<String, Object> map = cachedMap.get(keys.get(i));
                                    ArticleSource articleSource = null;
                                    if (map != null) {
                                        try {
                                            // Each known field is copied only when present. t is
                                            // parsed as a long, so a non-numeric value throws and
                                            // the catch below drops the whole record.
                                            articleSource = new ArticleSource();

                                            if (map.containsKey("c")) {
                                                articleSource.setComment(map.get("c").toString());
                                            }
                                            if (map.containsKey("t")) {
                                                articleSource.setTimestamp(Long.parseLong(map.get("t").toString()));
                                            }
                                            if (map.containsKey("id")) {
                                                articleSource.setId(map.get("id").toString());
                                            }
                                            if (map.containsKey("an")) {
                                                articleSource.setUsername(map.get("an").toString());
                                            }
                                            if (map.containsKey("nid")) {
                                                articleSource.setUserId(map.get("nid").toString());
                                            }
                                            if (map.containsKey("aimg")) {
                                                articleSource.setImageUrl(map.get("aimg").toString());
                                            }
                                            if (map.containsKey("vuid")) {
                                                articleSource.setVuid(map.get("vuid").toString());
                                            }
                                            if (map.containsKey("url")) {
                                                articleSource.setUrl(map.get("url").toString());
                                            }
                                            if (map.containsKey("gID")) {
                                                articleSource.setGroupId(map.get("gID").toString());
                                            }
                                            if (map.containsKey("gN")) {
                                                articleSource.setGroupName(map.get("gN").toString());
                                            }
                                            if (map.containsKey("gMrs")) {
                                                // gMrs is cast to JSONArray, so a stored value of
                                                // any other type throws and the record becomes null.
                                                articleSource.setGroupMembers(MiscUtils.jsonArrayToStrings((JSONArray) map.get("gMrs")));
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            articleSource = null;
                                        }
                                    }
                                    // A record that failed to parse is still put, with a null
                                    // value, which later reads exactly like a missing record.
                                    sourceMap.put(storyIds.get(i), articleSource);
                                }
                            }
                        }
                    }
                }
                if (MapUtils.isEmpty(sourceMap)) {
                    sourceMap = new HashMap<String, ArticleSource>();
                }

                magazineMap = new HashMap<>();

                if (StringUtils.hasText(pageType) && StringUtils.isNotEmpty(storyIds)) {
                    Map<String, Map<String, Object>> cachedMap;
                    List<String> keys = new ArrayList<String>();
                    // Magazine records use the same owner rules as the comment records above.
                    if (("foryou".equalsIgnoreCase(pageType) ||
                            "mzP".equalsIgnoreCase(pageType))
                            && pageKey != null && StringUtils.hasText(pageKey.getId())) {
                        keys = buildExtraKeys(storyIds, pageKey.getId());
                    } else if ("favourite".equalsIgnoreCase(pageType)) {
                        keys = buildExtraKeys(storyIds, "saved");
                    } else if ("followingmzfeed".equalsIgnoreCase(pageType)) {
                        keys = buildExtraKeys(storyIds, "social");
                    }
                    if (!StringUtils.isEmpty(keys)) {
                        cachedMap = CouchbaseManager.getInstance().getDocuments(keys);
                        if (cachedMap != null) {
                            for (int i=0; i < keys.size(); i++) {
                                if (cachedMap.containsKey(keys.get(i))) {
                                    Magazine magazine = MiscUtils.parseMagazine(cachedMap.get(keys.get(i)));
                                    magazineMap.put(storyIds.get(i), magazine);
                                }
                            }
                        }
                    }
                }
                if (MapUtils.isEmpty(magazineMap)) {
                    magazineMap = new HashMap<String, Magazine>();
                }

                metaMap = new HashMap<>();

                if (StringUtils.hasText(pageType) && StringUtils.isNotEmpty(storyIds)) {
                    Map<String, Map<String, Object>> cachedMap;
                    List<String> keys = new ArrayList<String>();
                    // Unlike the two lookups above, meta keys are built for mzP but not for
                    // foryou, so foryou posts never get a cached ContextInfo here.
                    if ("mzP".equalsIgnoreCase(pageType)
                            && pageKey != null && StringUtils.hasText(pageKey.getId())) {
                        keys = buildMetaKeys(storyIds, pageKey.getId());
                    } else if ("favourite".equalsIgnoreCase(pageType)) {
                        keys = buildMetaKeys(storyIds, "saved");
                    } else if ("followingmzfeed".equalsIgnoreCase(pageType)) {
                        keys = buildMetaKeys(storyIds, "social");
                    }
                    if (!StringUtils.isEmpty(keys)) {
                        cachedMap = CouchbaseManager.getInstance().getDocuments(keys);
                        if (cachedMap != null) {
                            for (int i=0; i < keys.size(); i++) {
                                if (cachedMap.containsKey(keys.get(i))) {
                                    Map<String, Object> map = cachedMap.get(keys.get(i));
                                    ContextInfo contextInfo = null;
                                    if (map != null) {
                                        try {
                                            contextInfo = new ContextInfo();
                                            if (map.containsKey("id")) {
                                                contextInfo.setMagazineId(map.get("id").toString());
                                            }
                                            if (map.containsKey("tags")) {
                                                // tags, mdgs and mmL each have their own try and
                                                // instanceof check, so one bad list is skipped while
                                                // the rest of the record is kept.
                                                try {
                                                    if (map.get("tags") instanceof JSONArray) {
                                                        contextInfo.setTags(MiscUtils.parsePostMetas((JSONArray) map.get("tags")));
                                                    }
                                                } catch (Exception ex) { ex.printStackTrace(); }
                                            }
                                            if (map.containsKey("mdgs")) {
                                                try {
                                                    if (map.get("mdgs") instanceof JSONArray) {
                                                        contextInfo.setMediaTags(MiscUtils.parseAuthors((JSONArray) map.get("mdgs")));
                                                    }
                                                } catch (Exception ex) { ex.printStackTrace(); }
                                            }
                                            if (map.containsKey("mmL")) {
                                                try {
                                                    if (map.get("mmL") instanceof JSONArray) {
                                                        contextInfo.setMagazines(MiscUtils.parseMediaItems((JSONArray) map.get("mmL")));
                                                    }
                                                } catch (Exception ex) { ex.printStackTrace(); }
                                            }
                                            if (map.containsKey("n")) {
                                                contextInfo.setMagazineName(map.get("n").toString());
                                            }
                                            if (map.containsKey("wurl")) {
                                                contextInfo.setWebUrl(map.get("wurl").toString());
                                            }
                                            if (map.containsKey("an")) {
                                                contextInfo.setAuthorName(map.get("an").toString());
                                            }
                                            if (map.containsKey("d")) {
                                                contextInfo.setDescription(map.get("d").toString());
                                            }
                                            // fc and stc are cast straight to Integer; any other
                                            // stored type throws into the outer catch and discards
                                            // the whole ContextInfo.
                                            if (map.containsKey("fc")) {
                                                contextInfo.setFollowerCount((Integer)map.get("fc"));
                                            }
                                            if (map.containsKey("stc")) {
                                                contextInfo.setStoryCount((Integer)map.get("stc"));
                                            }
                                            if (map.containsKey("lC")) {
                                                contextInfo.setLastChanged(Long.parseLong(map.get("lC").toString()));
                                            }
                                            if (map.containsKey("aimg")) {
                                                contextInfo.setProfileImage(map.get("aimg").toString());
                                            }
                                            if (map.containsKey("cimg")) {
                                                contextInfo.setImageUrl(map.get("cimg").toString());
                                            }
                                            if (map.containsKey("nid")) {
                                                contextInfo.setAuthorId(map.get("nid").toString());
                                            }
                                            if (map.containsKey("vuid")) {
                                                contextInfo.setVuid(map.get("vuid").toString());
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            contextInfo = null;
                                        }
                                    }
                                    // As with comment records, a failed parse is stored as null
                                    // and reads as no record.
                                    metaMap.put(storyIds.get(i), contextInfo);
                                }
                            }
                        }
                    }
                }
                if (MapUtils.isEmpty(metaMap)) {
                    metaMap = new HashMap<String, ContextInfo>();
                }
            }
        }

        // Walks the requested ids in order, so posts and idPostMap follow storyIds; a repeated id
        // overwrites its earlier map entry.
        for (String storyId : storyIds) {
            post = postMap.get(storyId);

            if (post != null) {
                ArticleSource articleSource = sourceMap.get(storyId);
                Magazine magazine = magazineMap.get(storyId);
                ContextInfo contextInfo = metaMap.get(storyId);

                // One record from each map is attached for this id, even when it is null.
                post.setCommentInfo(articleSource);
                post.setAttachments(magazine);
                post.setSocialContext(contextInfo);

                if (StringUtils.hasText(pageType) &&
                        ("foryou".equalsIgnoreCase(pageType)
                                || "favourite".equalsIgnoreCase(pageType)
                                || "mzP".equalsIgnoreCase(pageType)
                                || "followingmzfeed".equalsIgnoreCase(pageType))) {
                    // Posts without page-specific data are fetched again from the server
                    if (articleSource != null || magazine != null || contextInfo != null) {
                        idPostMap.put(storyId, post);
                        posts.add(post);
                    } else {
                        idPostMap.put(storyId, null);
                        remoteIds.add(storyId);
                    }
                    // The post is saved with the records just attached, whether it is kept or
                    // queued for a refetch.
                    CouchbaseManager.getInstance().save(post);
                } else {
                    idPostMap.put(storyId, post);
                    posts.add(post);
                }
            } else {
                // Not in the cache at all, so the id joins the server request and holds a null
                // slot.
                idPostMap.put(storyId, null);
                remoteIds.add(storyId);
            }
        }

        // posts holds only the locally resolved posts, and they are sent along with the missing
        // ids.
        if (!remoteIds.isEmpty()) {
            List<Post> remotePosts = syncFromServer(remoteIds, posts, pageType, pageKey);
            if (remotePosts != null) {
                for (Post remotePost : remotePosts) {
                    // A server post fills the slot of its own id. A returned id that was not
                    // requested is appended after the requested ones, and requested ids the server
                    // omits stay null in the result.
                    idPostMap.put(remotePost.getId(), remotePost);
                }
            }
        }

        if (StringUtils.isNotEmpty(posts)) {
            // The locally resolved posts go to a ListFetchTask started with executeOnExecutor on
            // HttpClient's executor, so this method does not wait for it.
            ListFetchTask fetchTask = new ListFetchTask(null, posts, null, pageType, pageKey);
            fetchTask.executeOnExecutor(HttpClient.getInstance().executor);
        }

        List<Post> result = new ArrayList<>(idPostMap.values());
        StringUtils.sortItems(result);
        return result;
    }

    /**
     * Returns one ArticleSource key per story id, in the same order, built by the model's getKey
     * from story and owner. getStoriesForPage relies on that alignment.
     */
    private List buildOwnerKeys(List<String> storyIds, String ownerId) {
        List<String> keys = new ArrayList<>();
        for (String storyId : storyIds) {
            ArticleSource articleSource = new ArticleSource();
            articleSource.setStoryId(storyId);
            articleSource.setOwnerId(ownerId);
            keys.add(articleSource.getKey());
        }
        return keys;
    }

    /**
     * Same as buildOwnerKeys but yields Magazine keys.
     */
    private List buildExtraKeys(List<String> storyIds, String ownerId) {
        List<String> keys = new ArrayList<>();
        for (String storyId : storyIds) {
            Magazine magazine = new Magazine();
            magazine.setStoryId(storyId);
            magazine.setOwnerId(ownerId);
            keys.add(magazine.getKey());
        }
        return keys;
    }

    /**
     * Same as buildOwnerKeys but yields ContextInfo keys.
     */
    private List buildMetaKeys(List<String> storyIds, String ownerId) {
        List<String> keys = new ArrayList<>();
        for (String storyId : storyIds) {
            ContextInfo contextInfo = new ContextInfo();
            contextInfo.setStoryId(storyId);
            contextInfo.setOwnerId(ownerId);
            keys.add(contextInfo.getKey());
        }
        return keys;
    }

    /**
     * Requests storyIds from the server, saves the reply, stores per-page records for mzP,
     * favourite and followingmzfeed, and returns the posts parsed from d.stL. Returns null on a
     * null or non-200 response or on any exception.
     */
    public List<Post> syncFromServer(List<String> storyIds, List<Post> posts, String pageType, FeedKey pageKey) {
        try {
            Uri.Builder builder = AppContext.newUriBuilder();
            builder.appendPath("api");
            // These three page types go to v3 and, below, use POST. The matching here is
            // case-sensitive, unlike the equalsIgnoreCase checks in getStoriesForPage.
            if ("followingmzfeed".equals(pageType)
                    || "mzP".equals(pageType)
                    || "favourite".equals(pageType)) {
                builder.appendPath("v3");
            } else {
                builder.appendPath("v2");
            }
            builder.appendPath("stories");
            builder.appendPath("sync");

            builder.appendQueryParameter("pageType", pageType);
            builder.appendQueryParameter("sm", Integer.toString(1));

            DeviceInfo.getInstance().refresh();
            builder.appendQueryParameter("f", Integer.toString(1));

            if ("mzP".equals(pageType)) {
                builder.appendQueryParameter("iMz", "true");
                if (pageKey != null && StringUtils.hasText(pageKey.getId())) {
                    builder.appendQueryParameter("mID", pageKey.getId());
                }
            }

            if ("favourite".equals(pageType)) {
                // The user id is added only for a logged-in session; otherwise the favourite
                // request goes without it.
                if (SessionManager.getInstance().isLoggedIn()) {
                    builder.appendQueryParameter("aNI", SessionManager.getInstance().getUser().getUserId());
                }
            }

            // Each id becomes its own repeated stI parameter, and each known post adds a upI and
            // lPT pair. For example, ids a and b plus a known post c give
            // stI=a&stI=b&upI=c&lPT=(c's last post time).
            if (StringUtils.isNotEmpty(storyIds)) {
                for (String storyId : storyIds) {
                    builder.appendQueryParameter("stI", storyId);
                }
            }
            if (StringUtils.isNotEmpty(posts)) {
                for (Post post : posts) {
                    builder.appendQueryParameter("upI", post.getId());
                    builder.appendQueryParameter("lPT", String.valueOf(post.getLastPostTime()));
                }
            }
            String url = builder.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            requestConfig.setUrl(url);
            if ("followingmzfeed".equals(pageType)
                    || "mzP".equals(pageType)
                    || "favourite".equals(pageType)) {
                requestConfig.setMethod("POST");
            } else {
                requestConfig.setMethod("GET");
            }

            HttpClient httpClient = HttpClient.getInstance();
            NameCount nameCount = httpClient.execute(requestConfig);
            if (nameCount != null) {
                if (nameCount.getCount() == HttpURLConnection.HTTP_OK) {
                    JSONObject root = new JSONObject(nameCount.getName());
                    JSONObject d = root.getJSONObject("d");
                    JSONArray stL = d.getJSONArray("stL");

                    // newPosts gathers the stL posts and the ustL merges, and page records are
                    // stored for all of them.
                    List<Post> newPosts = new ArrayList<>();
                    List<Post> serverPosts = null;

                    serverPosts = StoryJson.parseStories(stL);
                    if (StringUtils.isNotEmpty(serverPosts)) {
                        newPosts.addAll(serverPosts);
                    }
                    // Every story in stL is saved before any page-specific handling.
                    CouchbaseManager.getInstance().saveAll(serverPosts);

                    if ("appnotifications".equalsIgnoreCase(pageType)
                            || "sharedwithmz".equalsIgnoreCase(pageType)) {

                        // stL is parsed again into a second list, whose posts are edited below.
                        List<Post> sharedPosts = StoryJson.parseStories(stL);

                        List<Post> unsharedPosts = new ArrayList<>();
                        for (Post p : sharedPosts) {
                            String pId = p.getId();
                            // Only ids with the shr- prefix get a plain copy. replace removes the
                            // prefix, so shr-42 becomes 42, the sharer fields are cleared, and the
                            // copy is saved.
                            if (pId.startsWith("shr-")) {
                                pId = pId.replace("shr-", "");
                                p.setId(pId);

                                //clear the sharer info
                                p.setSharerId(null);
                                p.setSharerName(null);
                                p.setSharerImage(null);
                                p.setSharedTime(0L);
                                p.setShareMessage(null);
                                p.setShareCount(0L);

                                unsharedPosts.add(p);
                            }
                        }

                        if (StringUtils.isNotEmpty(unsharedPosts)) {
                            CouchbaseManager.getInstance().saveAll(unsharedPosts);
                        }
                    }

                    // ustL is optional. Its stories are merged with their cached versions, and
                    // only non-null merges are saved and used for page records; none of them are
                    // in the return value.
                    if (d.has("ustL")) {
                        JSONArray ustL = d.getJSONArray("ustL");
                        List<Post> userPosts = StoryJson.parseStories(ustL);
                        List<Post> newUserPosts = new ArrayList<Post>();

                        for (Post p : userPosts) {
                            Post cachedPost = StoryJson.mergeWithCache(p);
                            if (cachedPost != null) {
                                newUserPosts.add(cachedPost);
                            }
                        }

                        if (StringUtils.isNotEmpty(newUserPosts)) {
                            newPosts.addAll(newUserPosts);
                        }
                        CouchbaseManager.getInstance().saveAll(newUserPosts);
                    }

                    // Page records are stored here for mzP, favourite and followingmzfeed. Nothing
                    // is stored for foryou, which getStoriesForPage also reads.
                    if (StringUtils.hasText(pageType) && StringUtils.isNotEmpty(newPosts)) {
                        List<ArticleSource> articleSources;
                        List<Magazine> magazines;
                        List<ContextInfo> metaInfos;
                        ArticleSource source;
                        Magazine magazine;
                        ContextInfo metaInfo;
                        if ("mzP".equalsIgnoreCase(pageType)
                                && pageKey != null && StringUtils.hasText(pageKey.getId())) {

                            articleSources = new ArrayList<>();
                            magazines = new ArrayList<>();
                            metaInfos = new ArrayList<>();

                            for (Post post : newPosts) {
                                if (post == null) {
                                    continue;
                                }
                                source = post.getCommentInfo();
                                magazine = post.getMedia();
                                metaInfo = post.getSocialContext();
                                // A post contributes records only when it has a comment record or
                                // media, and its ContextInfo is collected only inside this test,
                                // so a post carrying just a ContextInfo stores nothing. Each
                                // record gets the story id and the page key id as owner before it
                                // is saved.
                                if (source != null || magazine != null) {
                                    if (source != null) {
                                        source.setStoryId(post.getId());
                                        source.setOwnerId(pageKey.getId());
                                        articleSources.add(source);
                                    }
                                    if (magazine != null) {
                                        magazine.setStoryId(post.getId());
                                        magazine.setOwnerId(pageKey.getId());
                                        magazines.add(magazine);
                                    }
                                    if (metaInfo != null) {
                                        metaInfo.setStoryId(post.getId());
                                        metaInfo.setOwnerId(pageKey.getId());
                                        metaInfos.add(metaInfo);
                                    }
                                }
                            }
                            // Each branch stores the collected metaInfos as ContextInfo records
                            // alongside the sources and magazines.
                            if (StringUtils.isNotEmpty(articleSources)) {
                                CouchbaseManager.getInstance().saveAll(articleSources);
                            }
                            if (StringUtils.isNotEmpty(magazines)) {
                                CouchbaseManager.getInstance().saveAll(magazines);
                            }
                            if (StringUtils.isNotEmpty(metaInfos)) {
                                CouchbaseManager.getInstance().saveAll(metaInfos);
                            }
                        } else if ("favourite".equalsIgnoreCase(pageType)) {

                            articleSources = new ArrayList<>();
                            magazines = new ArrayList<>();
                            metaInfos = new ArrayList<>();

                            for (Post post : newPosts) {
                                if (post == null) {
                                    continue;
                                }
                                source = post.getCommentInfo();
                                magazine = post.getMedia();
                                metaInfo = post.getSocialContext();
                                if (source != null || magazine != null) {
                                    if (source != null) {
                                        source.setStoryId(post.getId());
                                        // The owner saved matches the key getStoriesForPage builds
                                        // for the favourite page.
                                        source.setOwnerId("saved");
                                        articleSources.add(source);
                                    }
                                    if (magazine != null) {
                                        magazine.setStoryId(post.getId());
                                        magazine.setOwnerId("saved");
                                        magazines.add(magazine);
                                    }
                                    if (metaInfo != null) {
                                        metaInfo.setStoryId(post.getId());
                                        metaInfo.setOwnerId("saved");
                                        metaInfos.add(metaInfo);
                                    }
                                }
                            }
                            if (StringUtils.isNotEmpty(articleSources)) {
                                CouchbaseManager.getInstance().saveAll(articleSources);
                            }
                            if (StringUtils.isNotEmpty(magazines)) {
                                CouchbaseManager.getInstance().saveAll(magazines);
                            }
                            if (StringUtils.isNotEmpty(metaInfos)) {
                                CouchbaseManager.getInstance().saveAll(metaInfos);
                            }
                        } else if ("followingmzfeed".equalsIgnoreCase(pageType)) {

                            articleSources = new ArrayList<>();
                            magazines = new ArrayList<>();
                            metaInfos = new ArrayList<>();

                            for (Post post : newPosts) {
                                if (post == null) {
                                    continue;
                                }
                                source = post.getCommentInfo();
                                magazine = post.getMedia();
                                metaInfo = post.getSocialContext();
                                if (source != null || magazine != null) {
                                    if (source != null) {
                                        source.setStoryId(post.getId());
                                        // The owner social matches the key getStoriesForPage
                                        // builds for followingmzfeed.
                                        source.setOwnerId("social");
                                        articleSources.add(source);
                                    }
                                    if (magazine != null) {
                                        magazine.setStoryId(post.getId());
                                        magazine.setOwnerId("social");
                                        magazines.add(magazine);
                                    }
                                    if (metaInfo != null) {
                                        metaInfo.setStoryId(post.getId());
                                        metaInfo.setOwnerId("social");
                                        metaInfos.add(metaInfo);
                                    }
                                }
                            }
                            if (StringUtils.isNotEmpty(articleSources)) {
                                CouchbaseManager.getInstance().saveAll(articleSources);
                            }
                            if (StringUtils.isNotEmpty(magazines)) {
                                CouchbaseManager.getInstance().saveAll(magazines);
                            }
                            if (StringUtils.isNotEmpty(metaInfos)) {
                                CouchbaseManager.getInstance().saveAll(metaInfos);
                            }
                        }
                    }
                    // Only the stL posts are returned; the unshared copies and ustL merges were
                    // saved but are not included.
                    return serverPosts;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
