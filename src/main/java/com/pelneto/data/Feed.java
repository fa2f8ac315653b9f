/*
 * Holds one feed: the ordered list of story ids (hashes) that sets its length and pages, the
 * stories already loaded for them (posts), and the display and paging settings that come with it.
 * Paging is 1-based over hashes with pageSize items per page. getPostsAfter instead walks hashes
 * from a known id and loads the stories for that slice through StoryRepository. query identifies
 * the feed and gives the cache key; when its type is "favourite", every post handed out gets
 * reserved(true). toMap writes the feed to the cache, and clone gives a shallow copy that shares
 * the lists.
 */
package com.pelneto.data;

import android.text.TextUtils;
import android.util.Log;

import com.pelneto.comments.StoryRepository;
import com.pelneto.i.feed.FeedKey;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Feed implements Cacheable, Cloneable
{
    private int  offset = 0;

    /**
     * A bit set tested by isScoreMode and stored whole under "scM" in toMap.
     */
    private int  scoreMode = 0;

    private long updatedAt = 0;

    /**
     * The bit of scoreMode that isScoreMode tests; it stays 0 in all the shown code and is shared
     * by every Feed.
     */
    private static int   bitIndex    = 0;
    FeedKey query;
    List    posts = new ArrayList();
    List hashes = new ArrayList();

    /**
     * Items per page for getPageCount, isValidPage and both page getters; it is public, so
     * changing it reshapes pages already handed out by number.
     */
    public int     pageSize     = 30;

    private String checksum     = "";

    private String label        = "";
    private String buzzLabel    = "";
    private String sortKey      = "";
    private String paginationKey = "";
    private boolean showBuzzIcon = false;
    private boolean showAds      = true;

    public List<Post> getPosts() {
        if (query != null && query.getType() != null
                && query.getType().equalsIgnoreCase("favourite")) {
            markFavourites(posts);
        }
        return posts;
    }

    public void setPosts(List posts) {
        this.posts = posts;
    }

    /**
     * A null list adopts the caller's list itself, so later appends also change the caller's list.
     */
    public void appendPosts(List p) {
        if (this.posts == null)
            this.posts = p;
        else
            this.posts.addAll(p);
    }

    /**
     * Page n covers posts (n-1)*pageSize up to n*pageSize, cut at the end of posts; e.g. with
     * pageSize 30, page 3 of 65 posts is indexes 60-64. The page count comes from hashes, so posts
     * must also reach the page's start; otherwise null.
     */
    public List getPostsPage(int pageNo) {
        boolean isValid = pageNo >= 1 && pageNo <= getPageCount() && posts.size() > (pageNo - 1) * pageSize;
        if (isValid) {
            final int count = pageSize;
            List subList = posts.subList((pageNo - 1) * count, Math.min(
                    posts.size(), pageNo * count));
            // A copy, so callers can change the page without touching posts.
            return new ArrayList(subList);
        }
        else {
            return null;
        }
    }

    /**
     * Returns up to count loaded stories whose ids follow lastId in hashes; query must be set,
     * since its type and the query itself drive the fetch.
     */
    public List getPostsAfter(String lastId, int count) {
        int i = 0;
        if (!TextUtils.isEmpty(lastId)) {
            // An id not in hashes gives indexOf -1, so the slice starts at 0 as for an empty
            // lastId; the last id in hashes gives an empty slice.
            i = hashes.indexOf(lastId) + 1;
        }
        List results = new ArrayList();
        List list = hashes.subList(i, Math.min(hashes.size(), i + count));
        StoryRepository storyRepository = new StoryRepository();
        List posts = storyRepository.getStoriesForPage(list, query.getType(), query);

        StringUtils.sortPosts(posts);
        results.addAll(posts);
        // A story the sync could not fetch is a null slot (getStoriesForPage): the page goes without it.
        results.removeAll(Collections.singleton(null));
        Log.d("Network PelnetoPosts", String.valueOf(results.size()));
        if (query != null && query.getType() != null
                && query.getType().equalsIgnoreCase("favourite")) {
            markFavourites(results);
        }
        return results;
    }

    /**
     * Calls reserved(true) on each item, so every item must be a Post; a list StringUtils.isEmpty
     * calls empty is returned as it came.
     */
    private List markFavourites(List postList) {
        if (StringUtils.isEmpty(postList)) {
            return postList;
        }
        for (Object object : postList) {
            Post post = (Post) object;
            post.reserved(true);
        }
        return postList;
    }
    /**
     * Rounds up: 61 hashes at 30 per page give 3 pages, and no hashes give 0.
     */
    public int getPageCount() {
        return (int) Math.ceil((double) hashes.size() / pageSize);
    }

    public void resetOffset() {
        offset = 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }


    public void setQuery(FeedKey query) {
        this.query = query;
    }

    public FeedKey getQuery() {
        return query;
    }

    public int getHashCount() {
        // -1 tells a missing id list apart from an empty one, which gives 0.
        if (hashes == null)
            return -1;
        return hashes.size();
    }

    public int getOffset() {
        return offset;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBuzzLabel(String buzzLabel) {
        this.buzzLabel = buzzLabel;
    }

    /**
     * Delegates to query, which must be set.
     */
    public String getKey() {
        return query.buildCacheKey();
    }

    public boolean isShowBuzzIcon() {
        return showBuzzIcon;
    }

    public void setShowBuzzIcon(boolean showBuzzIcon) {
        this.showBuzzIcon = showBuzzIcon;
    }

    public void setShowAds(boolean showAds) {
        this.showAds = showAds;
    }

    public boolean isShowAds() {
        return showAds;
    }

    public List getHashes() {
        return hashes;
    }

    public void setHashes(List hashes) {
        this.hashes = hashes;
    }

    public List getHashesPage(int pageNo) {
        boolean isValid = isValidPage(pageNo);
        if (isValid) {
            final int count = pageSize;
            List subList = hashes.subList((pageNo - 1) * count, Math.min(
                    hashes.size(), pageNo * count));
            return new ArrayList(subList);
        }
        else {
            return null;
        }
    }

    public void appendHashes(List ht) {
        if (this.hashes == null)
            this.hashes = ht;
        else
            this.hashes.addAll(ht);
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getPaginationKey() {
        return paginationKey;
    }

    public void setSortKey(String key) {
        this.sortKey = key;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setPaginationKey(String key) {
        this.paginationKey = key;
    }

    /** A feed has a next page while the server gives it a pagination key. */
    public boolean hasMore() {
        return paginationKey != null && !paginationKey.isEmpty();
    }

    // The feed's sponsored items as raw JSON, and whether it was read from the cache; set by no
    // parser or loader yet.
    private String  sponsoredJson;
    private boolean cached;

    public String getSponsoredJson() {
        return sponsoredJson;
    }

    public boolean isCached() {
        return cached;
    }

    public boolean isScoreMode() {
        // Shifts scoreMode right by bitIndex and keeps the low bit: with bitIndex 0, scoreMode 3
        // reads true and 2 reads false.
        return ((scoreMode >> bitIndex) & 0x1) == 1;
    }

    public boolean isValidPage(int pageNo) {
        // The same check getPostsPage makes, but against hashes: page 1 of a feed with no ids is
        // invalid because the page count is 0.
        return pageNo >= 1 && pageNo <= getPageCount() && hashes.size() > (pageNo - 1) * pageSize;
    }

    public boolean isEmpty() {
        if (StringUtils.isEmpty(hashes)) {
            return true;
        }
        return false;
    }

    public int getScoreMode() {
        return scoreMode;
    }

    public void setScoreMode(int scoreMode) {
        this.scoreMode = scoreMode;
    }

    /**
     * Object.clone copies fields only, so the clone shares query, posts and hashes with this feed;
     * null stands for a failed copy.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch (Exception ex) {
            return null;
        }
    }

    public String getLabel() {
        return label;
    }

    public String getBuzzLabel() {
        return buzzLabel;
    }

    public Map toMap() {
        // Stays null when the feed has no ids, so an empty feed gives no cache map.
        Map parent = null;

        List hashes = getHashes();
        if (hashes != null && !hashes.isEmpty()) {
            parent = new LinkedHashMap();
            parent.put("hashes", hashes);
            parent.put("updated_at", getUpdatedAt());

            if (getChecksum() != null && !isEmpty()) {
                parent.put("checksum", getChecksum());
            }
            if (getLabel() != null && !isEmpty()) {
                parent.put("label", getLabel());
            }
            if (getBuzzLabel() != null && !isEmpty()) {
                parent.put("buzzlbl", getBuzzLabel());
            }
            // The short keys are the cache field names; the sort and pagination keys are left out
            // when null or empty.
            if (StringUtils.isNotNullOrEmpty(getSortKey())) {
                parent.put("scK", getSortKey());
            }
            if (StringUtils.isNotNullOrEmpty(getPaginationKey())) {
                parent.put("pJa", getPaginationKey());
            }
            // The two flags and the score mode are written for every non-empty feed, defaults
            // included.
            parent.put("showBuzzIcon", isShowBuzzIcon());
            parent.put("showads", isShowAds());
            parent.put("scM", getScoreMode());
        }

        return parent;
    }
}
