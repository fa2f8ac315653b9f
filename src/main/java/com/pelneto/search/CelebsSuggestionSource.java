/*
 * CachedSearchStore for celebrity suggestions. refresh downloads a list of ids and a set of topic
 * records, keeps the ids in memory and in the search data, saves the records and the store through
 * CouchbaseManager, and stamps lastUpdated. createItems resolves the first cached page of ids into
 * topics from TopicCache and falls back to load() when that page is empty. getKey depends on the
 * language setting, and the other key methods return fixed suffixes or names for the stored ids
 * and the timestamp.
 */
package com.pelneto.search;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.executors.NameCount;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicCache;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelneto.helpers.Strings;

public class CelebsSuggestionSource extends CachedSearchStore {

    /**
     * Page 1 of the stored ids, resolved to topics by onItemsLoaded.
     */
    private List loadCachedCelebs() {
        List<String> ids = getSearchData().getPage(1);
        return onItemsLoaded(ids);
    }

    /**
     * Resolves the given ids through the TopicCache for cacheId, then may append a null marker
     * after the topics.
     */
    @Override
    public List onItemsLoaded(List items) {
        List filtered = new ArrayList();
        if (StringUtils.isNotEmpty(items)) {
            filtered.addAll(TopicCache.getInstance(cacheId).fetchTopics(items));
        }
        // The marker is appended only while the search data is incomplete and the element
        // Strings.elementAt returns at -1 differs, ignoring case, from the last stored id. For
        // example, stored ids ending in "c" with a -1 element of "b" give the topics followed by
        // null.
        if (!getSearchData().isComplete()) {
            List<String> ids = getSearchData().getItems();
            String lastId = ids.get(ids.size() - 1);
            if (!((String) Strings.elementAt(items, -1)).equalsIgnoreCase(lastId)) {
                filtered.add(null);
            }
        }
        return filtered;
    }

    @Override
    public void refresh() {
        NameCount nameCount;
        // A new single-thread pool per refresh lets the request be bounded by a timeout; finally
        // shuts it down.
        ExecutorService executor = Executors.newFixedThreadPool(1);
        try {
            CelebsFetchCallable callable = new CelebsFetchCallable(this);
            Future<NameCount> future = executor.submit(callable);
            // Waits at most 10 seconds; a timeout or failure goes to the catch below, before any
            // field or stored data has changed.
            nameCount = future.get(10, TimeUnit.SECONDS);
            if (nameCount == null || nameCount.getCount() != 200) {
                Log.d("TestSampleTopics ", "responce code ");
            }

            String json = nameCount.getName();
            if (json == null) {
                Log.d("TestSampleTopics ", "json null");
            }
            JSONObject response = new JSONObject(json);
            if (!response.has("d")) {
                Log.d("TestSamplePosts ", "No data");
            }

            // Everything below reads from the object under "d"; getJSONObject throws when that key
            // is absent, which ends the refresh in the catch.
            JSONObject data = response.getJSONObject("d");
            if (data.has("_main")) {
                JSONArray jsonArray = data.getJSONArray("_main");
                List topics = MiscUtils.jsonArrayToStrings(jsonArray);
                if (StringUtils.isNotEmpty(topics)) {
                    // The ids replace items and the search data only when the array is non-empty;
                    // an empty array leaves both as they were.
                    items = topics;
                    getSearchData().setItems(topics);
                }
            } else {
                // Without "_main", the in-memory items are emptied but the stored search data is
                // kept.
                items = new ArrayList();
            }

            if (data.has("tpL")) {
                // The topic records under "tpL" are parsed and saved as a batch, whether or not
                // ids arrived.
                List topics = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(data.getJSONArray("tpL")));
                CouchbaseManager.getInstance().saveAll(topics);
            }


            // The timestamp and the store are saved only after all parsing succeeds; an exception
            // earlier skips both, so the store keeps its previous age.
            lastUpdated = System.currentTimeMillis();
            CouchbaseManager.getInstance().save(this);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // shutdownNow also interrupts a request that is still running after the timeout.
            executor.shutdownNow();
        }
    }

    @Override
    public List createItems() {
        // Falls back to load() once when the first page resolves to nothing, then reads page 1
        // again; the result can still be empty.
        List topics = loadCachedCelebs();
        if (!StringUtils.isNotEmpty(topics)) {
            load();
            topics = loadCachedCelebs();
        }

        return topics;
    }

    @Override
    public String itemsKey() {
        // The suffixes differ from SourcesSuggestionSource's, so both stores can share a cacheId
        // without colliding.
        return Strings.concat(new StringBuilder(), cacheId, "-poCs");
    }

    @Override
    public String sourcesKey() {
        return Strings.concat(new StringBuilder(), cacheId, "-suC");
    }

    @Override
    public String getKey() {
        return SettingsModel.getInstance().getSettings().getLanguage() + "-celebSugg";
    }

    @Override
    public String timestampKey() {
        return "celeb_luts-sugg-ids";
    }

    /**
     * Starts from the app's base Uri builder, adds the fixed path segments and one query
     * parameter; CelebsFetchCallable calls this on every refresh.
     */
    public String buildCelebsUrl() {
        Uri.Builder builder = AppContext.getUriBuilder();
        Strings.appendPaths(builder, "api", "v2", "topics", "list")
                .appendPath("wl");

        builder.appendQueryParameter("lI", "tG");
        return builder.build().toString();
    }
}
