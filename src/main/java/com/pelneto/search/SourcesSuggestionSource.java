/*
 * CachedSearchStore for source suggestions. refresh fetches one response and reads three arrays
 * from it: ids under "poS" become items and the search data, ids under "suS" are put in front of
 * items, and records under "srcL" are saved through CouchbaseManager. The store is then stamped
 * and saved. createItems resolves page 1 of the search data into topics, and getSources resolves
 * the in-memory sources list; both fall back to load() once when they come back empty.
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

public class SourcesSuggestionSource extends CachedSearchStore {

    /**
     * Page 1 of the stored ids, resolved to topics by onItemsLoaded.
     */
    private List loadCachedSources() {
        List<String> ids = getSearchData().getPage(1);
        return onItemsLoaded(ids);
    }

    /**
     * Resolves the in-memory sources list the same way as a page.
     */
    private List loadSourcesCache() {
        return onItemsLoaded(sources);
    }

    @Override
    public List onItemsLoaded(List items) {
        List filtered = new ArrayList();
        if (StringUtils.isNotEmpty(items)) {
            // Topics come from the TopicCache for cacheId, in the order the cache returns them.
            TopicCache cache = TopicCache.getInstance(cacheId);
            filtered.addAll(cache.fetchTopics(items));
        }
        // Unlike the celebs store, the marker check also requires non-empty items, so an empty
        // input always yields an empty list. Otherwise null is appended when the element
        // Strings.elementAt returns at -1 differs, ignoring case, from the last stored id.
        if (!getSearchData().isComplete() && StringUtils.isNotEmpty(items)) {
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
        try {
            SourcesFetchCallable callable = new SourcesFetchCallable(this);
            ExecutorService executor = Executors.newFixedThreadPool(1);
            try {
                Future<NameCount> future = executor.submit(callable);
                // Waits at most 10 seconds; a timeout reaches the outer catch before anything is
                // stored.
                nameCount = future.get(10, TimeUnit.SECONDS);
            } finally {
                // shutdown, unlike shutdownNow, does not interrupt a request still running after a
                // timeout; it is left to finish on the pool thread.
                executor.shutdown();
            }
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

            JSONObject data = response.getJSONObject("d");
            if (data.has("poS")) {
                JSONArray jsonArray = data.getJSONArray("poS");
                List topics = MiscUtils.jsonArrayToStrings(jsonArray);
                if (StringUtils.isNotEmpty(topics)) {
                    // The ids replace items and the search data only when the array is non-empty;
                    // an empty array leaves both unchanged.
                    items = topics;
                    getSearchData().setItems(topics);
                }
            } else {
                // Without "poS", items starts empty, so any "suS" ids become the whole list.
                items = new ArrayList();
            }

            if (data.has("suS")) {
                JSONArray jsonArray = data.getJSONArray("suS");
                List topics = MiscUtils.jsonArrayToStrings(jsonArray);
                if (StringUtils.isNotEmpty(topics)) {
                    // Inserted at index 0 in their own order: items [p1, p2] and ids [s1] give
                    // [s1, p1, p2].
                    items.addAll(0, topics);
                }
            } else {
                // Only the missing-key case changes sources, emptying it.
                sources = new ArrayList();
            }
            if (data.has("srcL")) {
                // The records under "srcL" are parsed and saved as a batch, whether or not ids
                // arrived.
                List topics = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(data.getJSONArray("srcL")));
                CouchbaseManager.getInstance().saveAll(topics);
            }


            // Reached only when every step above succeeded; any exception skips the timestamp and
            // the save, so the store keeps its previous age.
            lastUpdated = System.currentTimeMillis();
            CouchbaseManager.getInstance().save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List createItems() {
        List topics = loadCachedSources();
        // Falls back to load() once when page 1 resolves to nothing, then reads again; the result
        // can still be empty.
        if (!StringUtils.isNotEmpty(topics)) {
            load();
            topics = loadCachedSources();
        }

        return topics;
    }

    @Override
    public String itemsKey() {
        // The suffixes differ from CelebsSuggestionSource's, so both stores can share a cacheId.
        return Strings.concat(new StringBuilder(), cacheId, "-poP");
    }

    @Override
    public String sourcesKey() {
        return Strings.concat(new StringBuilder(), cacheId, "-suP");
    }

    @Override
    public String getKey() {
        return SettingsModel.getInstance().getSettings().getLanguage() + "-SourceSugg";
    }

    /**
     * Same fallback as createItems, but over the in-memory sources list instead of page 1 of the
     * search data.
     */
    public List getSources() {
        List topics = loadSourcesCache();
        if (!StringUtils.isNotEmpty(topics)) {
            load();
            topics = loadSourcesCache();
        }

        return topics;
    }

    /**
     * Starts from the app's base Uri builder, adds the fixed path segments and one query
     * parameter; SourcesFetchCallable calls it on every refresh.
     */
    public String buildSourcesUrl() {
        Uri.Builder builder = AppContext.getUriBuilder();
        Strings.appendPaths(builder, "api", "v3", "topics", "list")
                .appendQueryParameter("lI", "poS");
        return builder.build().toString();
    }

    @Override
    public String timestampKey() {
        return "sources_luts-sugg-ids";
    }
}
