/*
 * Supplies topic suggestions for one cache id as a CachedSearchStore. It keeps two id lists from
 * the topics list endpoint: poT items, which are paged through the search data, and suT sources.
 * onItemsLoaded resolves either list to topics through TopicCache. refresh runs RequestCallable on
 * a one-thread executor, parses the response's "d" object, saves any "tpL" topic metadata, stamps
 * lastUpdated and saves the store. createItems and getSearchTopics read from the cache and call
 * load once when the cache yields nothing.
 */
package com.pelneto.search;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.helpers.Strings;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicCache;
import com.pelneto.executors.NameCount;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSuggestions extends CachedSearchStore {

    @Override
    public String itemsKey() {
        // Response field name suffixed to the cache id, giving the storage key for the item list.
        return Strings.join(new StringBuilder(), this.cacheId, "-poT");
    }

    @Override
    public String sourcesKey() {
        // Same scheme for the source list, built with "-suT".
        return Strings.join(new StringBuilder(), this.cacheId, "-suT");
    }

    private List cachedTopics() {
        return onItemsLoaded(getSearchData().getPage(1));
    }

    private List cachedSearchTopics() {
        return onItemsLoaded(this.sources);
    }

    /**
     * Ids are resolved through TopicCache for the cache id; an empty input yields an empty list.
     */
    @Override
    public List onItemsLoaded(List mapItems) {
        List theItems = new ArrayList();

        if (StringUtils.isNotEmpty(mapItems)) {
            theItems.addAll(TopicCache.getInstance(this.cacheId).fetchTopics(mapItems));
        }

        // A trailing null is appended only when the search data holds ids and the page ends before
        // its last id.
        if (!getSearchData().isEmpty()) {
            String lastId = (String) getSearchData().getItems().get(getSearchData().getItems().size() - 1);

            // elementAt with -1 takes the last element; an empty mapItems has none, so it gets no
            // marker.
            if (StringUtils.isNotEmpty(mapItems) && !((String) Strings.elementAt(mapItems, -1)).equalsIgnoreCase(lastId)) {
                theItems.add(null);
            }

        }
        return theItems;
    }


    @Override
    public void refresh() {
        try {
            // The pool is shut down right after submitting; shutdown lets the submitted callable
            // finish.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            Future future = executor.submit(new RequestCallable(this));
            executor.shutdown();
            // get waits up to ten seconds and throws on timeout; any exception ends refresh in the
            // catch below, before lastUpdated is set or the store is saved.
            NameCount nameCount = (NameCount) future.get(10, TimeUnit.SECONDS);
            if ((nameCount) == null || nameCount.getCount() != 200) {
                Log.d("TestPelnetoTopics ", "responce code " );
            }
            String string = nameCount.getName();
            if (string == null) {
                Log.d("TestPelnetoTopics ", "json null" );
            }
            JSONObject rootObject = new JSONObject(string);

            if (!rootObject.has("d")) {
                Log.d("TestPelnetoPosts ", "No data" );
            }
            JSONObject resultsObject = rootObject.getJSONObject("d");

            // Builds items from poT and expands a "_main" entry into the contents of the "_main"
            // array, so ["a", "_main", "b"] with "_main" of ["x", "y"] gives [a, x, y, b].
            if (resultsObject.has("poT")) {
                List itemsList = MiscUtils.jsonArrayToStrings(resultsObject.getJSONArray("poT"));

                // An empty poT array leaves the previous items and search data unchanged.
                if (StringUtils.isNotEmpty(itemsList)) {
                    this.items = new ArrayList();

                    Iterator iter = itemsList.iterator();
                    while (iter.hasNext()) {
                        String aName = (String) iter.next();
                        if (aName.equalsIgnoreCase("_main")) {
                            this.items.addAll(MiscUtils.jsonArrayToStrings(resultsObject.getJSONArray("_main")));
                        } else {
                            this.items.add(aName);
                        }
                    }

                    getSearchData().setItems(this.items);
                }
            } else {
                // When poT is absent, items is emptied but the search data keeps its old ids.
                this.items = new ArrayList();
            }

            if (resultsObject.has("suT")) {
                List sourcesList = MiscUtils.jsonArrayToStrings(resultsObject.getJSONArray("suT"));

                // An empty suT array leaves the previous sources; an absent one empties them.
                if (StringUtils.isNotEmpty(sourcesList)) {
                    this.sources = sourcesList;
                }
            } else {
                this.sources = new ArrayList();
            }

            if (resultsObject.has("tpL")) {
                JSONArray topicsArray = resultsObject.getJSONArray("tpL");
                // Topic metadata from "tpL" is converted to topics and saved in bulk.
                List topicsList = MiscUtils.postMetasToTopics(MiscUtils.parsePostMetas(topicsArray));
                CouchbaseManager.getInstance().saveAll(topicsList);
            }

            // Stamped only after parsing succeeds, just before the store is saved.
            lastUpdated = System.currentTimeMillis();
            CouchbaseManager.getInstance().save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List createItems() {
        List items = cachedTopics();

        // The reread after load is returned even if it is still empty, so one call triggers at
        // most one load.
        if (!StringUtils.isNotEmpty(items)) {
            load();
            items = cachedTopics();
        }

        return items;
    }

    public List getSearchTopics() {
        List items = cachedSearchTopics();

        // The same single load-and-reread, applied to the sources list.
        if (!StringUtils.isNotEmpty(items)) {
            load();
            items = cachedSearchTopics();
        }

        return items;
    }

    public String buildTopicsUrl() {
        Uri.Builder builder = AppContext.getUriBuilder();
        // Requests both the poT and suT lists with two "lI" query parameters on the app's base
        // URI.
        Strings.appendPaths(builder, "api", "v3", "topics", "list").appendQueryParameter("lI", "poT").appendQueryParameter("lI", "suT");
        return builder.build().toString();
    }

    @Override
    public String getKey() {
        // One stored document per country code.
        return SettingsModel.getInstance().getSettings().getCountryCode() + "-TopicSugg";
    }

    @Override
    public String timestampKey() {
        return "topics_luts-sugg-ids";
    }
}
