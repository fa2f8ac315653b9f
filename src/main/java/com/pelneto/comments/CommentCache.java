/*
 * Keeps one in-memory comment-id list per message id and link, backed by a stored document, and
 * turns those ids into posts. forKey returns the instance from a static map. On first use it
 * creates the instance and fills its ids and timestamp from the document named by getKey, and
 * toMap writes the same two entries back. fetchCommentIds asks the server for the full id list
 * plus a first batch of posts and saves both. getPage slices the ids into pages, and fetchComments
 * turns a page of ids into posts, trying the local repository before the server.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.support.v4.media.session.MiscUtils;

import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Post;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentCache implements Cacheable {

    /**
     * Raw map from the buildKey result to its instance; it lives as long as the class, so every
     * caller asking for the same message id and link shares one object and its lists.
     */
    private static HashMap instances = new HashMap();
    public int pageSize = 10;
    public int firstPageSize = 10;
    List commentIds;
    List comments;
    String mId, link;
    private CouchbaseManager cacheManager;
    private long lastUpdated;
    /**
     * Ten minutes in milliseconds, set in the constructor; isExpired compares the age of
     * lastUpdated against it.
     */
    private long expiryMillis;

    private CommentCache(String mId, String link) {
        this.lastUpdated = 0;
        this.expiryMillis = 10 * 60 * 1000;
        this.commentIds = new ArrayList();
        this.comments = new ArrayList();
        this.cacheManager = CouchbaseManager.getInstance();
        if (!TextUtils.isEmpty(mId)) this.mId = mId;
        if (!TextUtils.isEmpty(link)) this.link = link;
    }

    // The key is the link, prefixed with the message id when one is given.
    private static String buildKey(String mId, String link) {
        String key = null;

        // An empty link yields a null key whatever mId is, and HashMap accepts a null key, so
        // every such caller of forKey shares a single instance.
        if (TextUtils.isEmpty(link)) return key;
        else if (StringUtils.isEmpty(mId)) return link;
        else key = Strings.concat(mId, "-", link);
        return key;
    }

    public static CommentCache forKey(String mId, String link) {
        String theKey = buildKey(mId, link);
        CommentCache instance = null;
        if (instances.containsKey(theKey)) {
            instance = (CommentCache) instances.get(theKey);
        } else {
            CommentCache ccache = new CommentCache(mId, link);
            ccache.commentIds = new ArrayList();
            String syncKey = ccache.getKey();
            Map d = ccache.cacheManager.getDocument(syncKey);
            if (d != null) {
                // The timestamp and the id list are read from the same two entries that toMap
                // writes, so a saved instance can be restored here; when no timestamp is stored,
                // lastUpdated stays 0.
                if (d.containsKey("luts-cmts-ids")) {
                    ccache.lastUpdated = (long) d.get("luts-cmts-ids");
                }
                ccache.commentIds = MiscUtils.jsonArrayToStrings((JSONArray) d.get(syncKey));
            }
            // The instance is cached even when no document was found, so later calls for this key
            // skip the lookup and get the empty id list.
            instances.put(theKey, ccache);
            instance = ccache;
        }
        return instance;
    }

    public void setCommentIds(List cids) {
        this.commentIds = cids;
    }

    public boolean isExpired() {
        long startAssCheck = System.currentTimeMillis();
        long diff = startAssCheck - lastUpdated;
        android.util.Log.d("RELOADING TILES", " in Comment activity ass feed expired" + startAssCheck + "  " + lastUpdated);
        // While lastUpdated is still 0 the difference is the whole epoch time, so an instance that
        // was never refreshed reports expired. One refreshed 540000 ms ago is not expired; at
        // 600000 ms it is.
        return diff >= expiryMillis;
    }

    @Override
    public String getKey() {
        return Strings.newBuilder("cmts-").append(buildKey(mId, link)).toString();
    }


    @Override
    public Map toMap() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        // The stored timestamp is the time of serialising, not lastUpdated, so every save marks
        // the ids as fresh.
        map.put("luts-cmts-ids", System.currentTimeMillis());
        map.put(this.getKey(), this.commentIds);
        return map;
    }

    public List getCommentIds() {
        return commentIds;
    }

    public List fetchComments(String mId, String link, List cids) {
        if (StringUtils.isEmptyList(cids)) return new ArrayList();

        ArrayList<String> missingIds = new ArrayList();

        // Insertion order follows cids, so the result keeps the requested order; ids not found
        // locally hold null placeholders until the server fills them.
        LinkedHashMap commentsMap = new LinkedHashMap();

        Map<String, Post> storyMap = StoryRepository.getInstance().loadStoryMap(cids);

        for (Iterator it = cids.iterator(); it.hasNext(); ) {
            String id = (String) it.next();
            Post story = storyMap.get(id);

            if (story != null) {
                commentsMap.put(id, story);
            } else {
                commentsMap.put(id, null);
                missingIds.add(id);
            }
        }

        List comments = null;

        // Comments not found locally are requested from the server.
        if (!missingIds.isEmpty()) {
            // Without both mId and link no request is made, and the missing ids keep their null
            // placeholders.
            if (!StringUtils.isEmptyList(missingIds) && !StringUtils.isEmpty(mId) && !StringUtils.isEmpty(link)) {


                Uri.Builder post = new Uri.Builder();
                post.scheme(ApiConfig.scheme)
                        .encodedAuthority(ApiConfig.authority)
                        .appendPath("api")
                        .appendPath("v3")
                        .appendPath("comment")
                        .appendPath("get")
                        .appendQueryParameter("l", SettingsModel.getInstance().getSettings().getLanguage())
                        .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                        .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());

                // Each missing id is sent as its own repeated cmtid parameter.
                for (String id : missingIds) {
                    post.appendQueryParameter("cmtid", id);
                }

                if (StringUtils.isNotEmpty(mId)) post.appendQueryParameter("mID", mId);

                if (StringUtils.isNotEmpty(link)) post.appendQueryParameter("link", link);

                RequestConfig requestConfig = Strings.newRequest(post.toString(), "POST");

                NameCount responce = HttpClient.getInstance().execute(requestConfig);

                if (responce != null && responce.getCount() == HttpURLConnection.HTTP_OK) {
                    String json = responce.getName();

                    if (json == null) {
                        Log.d("TestPelnetoTopics ", "json null");
                    } else {
                        try {
                            JSONObject jobj = new JSONObject(json);
                            JSONObject d = jobj.getJSONObject("d");
                            List parsed = StoryJson.parseStories(d.getJSONArray("cmtL"));

                            if (StringUtils.hasItems(parsed)) {
                                CouchbaseManager.getInstance().saveAll(parsed);
                            }
                            // This stays null when the request fails or the body cannot be parsed,
                            // which leaves the placeholders null.
                            comments = parsed;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Log.d("TestPelnetoTopics ", "responce code ");
                }
            } else {
                comments = new ArrayList();
            }

            if (comments != null) {
                for (Post ni : (List<Post>) comments) {
                    // A put for a requested id replaces its placeholder in place; a returned post
                    // whose id was not requested is appended after the requested ones.
                    commentsMap.put(ni.getId(), ni);
                }
            }
        }

        ArrayList a = new ArrayList(commentsMap.values());

        // Entries still null at this point are ids that neither the repository nor the server
        // supplied.
        StringUtils.removeNulls(a);

        return a;
    }


    public void setComments(List comments) {
        this.comments = comments;
    }

    public List getComments() {
        return comments;
    }

    // True when the last loaded comment is the last known comment id.
    public boolean isComplete() {
        boolean complete;
        // Only the last element of each list is checked. With ids [a, b, c] and loaded posts
        // ending in c the result is true, whatever precedes it; an empty list on either side gives
        // false.
        if (StringUtils.hasItems(commentIds) && StringUtils.hasItems(comments) && (comments.get(comments.size() - 1) != null) && commentIds.get(commentIds.size() - 1).equals(((Post) comments.get(comments.size() - 1)).getId())) {
            complete = true;
        } else {
            complete = false;
        }
        return complete;
    }

    /**
     * Returns the posts of the cmtL array, or null when there is no response, the status is not
     * HTTP 200, the body is null or parsing fails.
     */
    public List fetchCommentIds(String mId, String link) {

        Uri.Builder post = new Uri.Builder();
        post.scheme(ApiConfig.scheme)
                .encodedAuthority(ApiConfig.authority)
                .appendPath("api")
                .appendPath("v3")
                .appendPath("comment")
                .appendPath("ids")
                .appendPath("get")
                .appendQueryParameter("l", SettingsModel.getInstance().getSettings().getLanguage())
                .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());

        if (StringUtils.isNotEmpty(mId)) post.appendQueryParameter("mID", mId);

        if (StringUtils.isNotEmpty(link)) post.appendQueryParameter("link", link);

        RequestConfig requestConfig = Strings.newRequest(post.toString(), "POST");

        NameCount responce = HttpClient.getInstance().execute(requestConfig);

        if (responce != null && responce.getCount() == HttpURLConnection.HTTP_OK) {
            String json = responce.getName();

            if (json == null) {
                Log.d("TestPelnetoTopics ", "json null");
                return null;
            }
            try {
                JSONObject jobj = new JSONObject(json);
                JSONObject d = jobj.getJSONObject("d");
                // The full id list goes to the shared instance for this mId and link and is saved
                // through its toMap, while lastUpdated is set on this instance.
                List<String> ids = MiscUtils.jsonArrayToStrings(d.getJSONArray("cmtIDL"));
                CommentCache comment = CommentCache.forKey(mId, link);
                comment.setCommentIds(ids);
                CouchbaseManager.getInstance().save(comment);
                this.lastUpdated = System.currentTimeMillis();
                // Posts sent along with the ids are saved to the same store as the id document.
                List stories = StoryJson.parseStories(d.getJSONArray("cmtL"));

                if (StringUtils.hasItems(stories)) {
                    CouchbaseManager.getInstance().saveAll(stories);
                }
                return stories;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        Log.d("TestPelnetoTopics ", "responce code ");
        return null;
    }

    // Returns the comment ids of a 1-based page; the first page holds firstPageSize ids.
    public List getPage(int page) {
        int size = pageSize;
        // Page 0 takes the first-page size but then fails the page >= 1 check, so it returns null.
        if (page == 0 || page == 1) {
            size = firstPageSize;
        }
        int pages = 0;
        boolean is_more = false;

        if (page >= 1) {
            // Integer division truncates toward zero. With firstPageSize 10 and pageSize 10, 25
            // ids give 15 / 10 + 1 = 2, plus one for the remainder 5, so 3 pages. Five ids give 0
            // + 1 = 1 page, and no ids give -10 / 10 + 1 = 0 pages, so every page is null.
            pages = (commentIds.size() - firstPageSize) / pageSize + 1;
            if ((commentIds.size() - firstPageSize) % pageSize > 0) {
                pages = pages + 1;
            }
            // A page past the last one returns null rather than an empty list.
            is_more = page <= pages;
        }
        List result = null;

        if (is_more) {
            int start = (page - 1) * size;
            int end = size * page;

            if (page > 1) {
                // Later pages start after the first page: page 3 of 25 ids runs from 10 + 10 = 20
                // to 30, and the min below clips the end to 25.
                start = (page - 2) * size + firstPageSize;
                end = firstPageSize + (page - 1) * size;
            }

            result = new ArrayList(commentIds.subList(start, Math.min(commentIds.size(), end)));
        }
        return result;
    }


}
