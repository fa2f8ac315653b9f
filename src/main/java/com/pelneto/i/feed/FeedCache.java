/*
 * Keeps a feed profile and its stories in the shared Couchbase store, reading the profile from a
 * document keyed by the session story's title. loadCachedProfile rebuilds a FeedFilter from that
 * document's favorite ids, last-update time and query, and can also batch-load the FeedItem
 * documents for those ids. saveStories stamps and hashes each item, merges the item ids into the
 * profile (creating one if needed) and writes the profile and the items. saveProfileIds loads the
 * profile without stories, removes ids and writes it back through saveProfile, which stamps the
 * save time. mergeStory copies selected fields from one item onto another.
 */
package com.pelneto.i.feed;

import android.support.v4.media.session.MiscUtils;
import android.text.TextUtils;

import com.pelneto.comments.SessionManager;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.FeedFilter;
import com.pelneto.data.FeedItem;
import com.pelneto.data.Story;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class FeedCache {

    /**
     * One store instance, fetched when the class loads and shared by every static method here.
     */
    private static final CouchbaseManager cache = CouchbaseManager.getInstance();

    /**
     * The key is the fixed prefix plus the session story's title, or just the prefix when no story
     * is set, so every session without a story reads the same document.
     */
    public static String cacheKey() {
        Story story = SessionManager.getInstance().getStory();
        return Strings.concat("jrn-msf-", story != null ? story.getTitle() : "");
    }

    /**
     * Returns null when no document exists under cacheKey(). Otherwise it returns a FeedFilter in
     * which each field is set only when the stored value has the expected type. With
     * preloadStories, the stories for the favorite ids are also fetched in one getDocuments call.
     */
    public static FeedFilter loadCachedProfile(boolean preloadStories) {

        FeedFilter feed = null;
        String key = cacheKey();
        Map<String, Object> json = cache.getDocument(key);
        if (json != null) {
            feed = new FeedFilter();
            Object faIds = json.get("fAIds");
            if (faIds != null) {
                LinkedHashSet<String> ids = new LinkedHashSet<>();
                // Both list forms are accepted. Any other stored type leaves the favorite ids
                // unset.
                if (faIds instanceof Collection) {
                    ids.addAll((Collection<String>) faIds);
                } else if (faIds instanceof JSONArray) {
                    ids.addAll(MiscUtils.jsonArrayToStrings((JSONArray) faIds));
                }
                // An empty id set is not stored, so the filter keeps its initial favorite ids.
                if (StringUtils.hasItems(ids))
                    feed.setFavoriteIds(ids);
            }

            Object lua = json.get("fLUA");
            // Only a Long is accepted, so a timestamp stored as Integer or Double is skipped.
            if (lua != null && lua instanceof Long) {
                feed.setLastUpdatedAt((Long) lua);
            }

            Object query = json.get("fCS");
            if (query != null && query instanceof String) {
                feed.setQuery((String) query);
            }
        }

        // Stories are looked up only when favorite ids were actually loaded.
        if (feed != null && StringUtils.hasItems(feed.getFavoriteIds())) {
            List<String> faIds = new LinkedList<>(feed.getFavoriteIds());
            if (preloadStories) {
                List<FeedItem> items = null;
                if (!StringUtils.isEmpty(faIds)) {
                    List<String> itemKeys = new LinkedList<>();
                    // Each id becomes its document key through FeedItem.buildKey, so a single
                    // batch lookup fetches them all.
                    for (String key1 : faIds) {
                        itemKeys.add(FeedItem.buildKey(key1));
                    }
                    Map<String, Map<String, Object>> jsons = cache.getDocuments(itemKeys);
                    if (jsons != null && !jsons.isEmpty()) {
                        items = new ArrayList<>();
                        // Items follow the iteration order of the returned map, not the
                        // favorite-id order. Entries that fail to parse are dropped.
                        for (Map.Entry<String, Map<String, Object>> entry : jsons.entrySet()) {
                            FeedItem item = MiscUtils.parseFeedItem(entry.getValue());
                            if (item == null)
                                continue;

                            items.add(item);
                        }
                        // A batch in which nothing parses is passed on as null, the same as when
                        // no documents were found.
                        if (items.isEmpty())
                            items = null;
                    }
                }
                feed.addItems(items);
            }
        }
        return feed;
    }

    /**
     * The current time is stamped before the write, so the stored profile records this save. With
     * saveStories, the profile's items are written as well.
     */
    public static void saveProfile(FeedFilter profile, boolean saveStories) {
        if (profile == null)
            return;

        profile.setLastUpdatedAt(System.currentTimeMillis());
        cache.save(profile);
        if (saveStories)
            cache.saveAll(profile.getItems());
    }

    /**
     * Removes ids from the cached profile and writes it back. Nothing happens for an empty list or
     * when no profile is cached, so this never creates a profile.
     */
    public static void saveProfileIds(List ids) {
        if (StringUtils.isEmpty(ids))
            return;

        // false skips the story batch fetch, because only the ids are needed here.
        FeedFilter feed = loadCachedProfile(false);
        if (feed == null)
            return;

        feed.removeIds(ids);

        saveProfile(feed, false);
    }

    /**
     * Null items and items without an id are left out of the id list and are not stamped or
     * hashed. The whole list, including them, is still passed to saveAll at the end.
     */
    public static void saveStories(List<FeedItem> stories, boolean overwrite) {
        if (StringUtils.isEmpty(stories))
            return;

        List<String> faIds = new ArrayList<>();
        for (FeedItem item : stories) {
            if (item == null || TextUtils.isEmpty(item.getItemId()))
                continue;

            faIds.add(item.getItemId());
            item.setLastShownTime(System.currentTimeMillis());

            // The description is replaced by a SHA-256 hex digest of the language code, text and
            // card JSON, joined in that order. For example, an item with only the text "abc"
            // hashes just "abc". When all three are empty, or SHA-256 is unavailable, the
            // description becomes an empty string.
            String hash = "";
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(item.getLanguage().getLanguageCode()))
                sb.append(item.getLanguage().getLanguageCode());
            if (!TextUtils.isEmpty(item.getText())) {
                sb.append(item.getText());
            }
            if (!TextUtils.isEmpty(item.getCardJson()))
                sb.append(item.getCardJson());

            String text = sb.toString();
            if (!TextUtils.isEmpty(text)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(text.getBytes(Charset.forName("UTF-8")));
                    hash = AppContext.toHex(md.digest());
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }

            item.setDescription(hash);
        }

        // When no profile is cached yet, a new one is created, so this is the path that writes the
        // first profile.
        FeedFilter feed = loadCachedProfile(false);
        if (feed == null)
            feed = new FeedFilter();
        // overwrite replaces the favorite ids with exactly these items' ids, in list order.
        // Otherwise the ids are added to the existing ones.
        if (overwrite)
            feed.setFavoriteIds(new LinkedHashSet<>(faIds));
        else
            feed.addFavoriteIds(faIds);
        feed.setLastUpdatedAt(System.currentTimeMillis());

        cache.save(feed);
        cache.saveAll(stories);
    }

    /**
     * When only one argument is non-null, that one is returned. When both are present, the eight
     * fields below are copied from json onto db, db is changed in place and returned, and all
     * other db fields keep their stored values.
     */
    public static FeedItem mergeStory(FeedItem json, FeedItem db) {

        if (json == null && db == null)
            return null;

        if (json == null)
            return db;
        if (db == null)
            return json;

        db.setItemId(json.getItemId());
        db.setAuthorId(json.getAuthorId());
        db.setLastShownTime(json.getLastShownTime());
        db.setPublishTime(json.getPublishTime());
        db.setUploaderHandle(json.getUploaderHandle());
        db.setDescription(json.getDescription());
        db.setFlags(json.getFlags());
        db.setExtraCode(json.getExtraCode());

        return db;
    }
}
