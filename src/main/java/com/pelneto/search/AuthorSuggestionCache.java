/*
 * Caches author suggestions per language as a CachedSearchStore. refresh waits on FetchAuthorsTask
 * and parses the JSON response. It stores the "poP" ids in items and the search data, puts the
 * "suP" ids in front of them, and saves the authors parsed from "aL" and then this store through
 * CouchbaseManager. createItems and getSuggestedList read cached id lists, map them to authors
 * through onItemsLoaded, and call load() once if the result is empty.
 */
package com.pelneto.search;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pelneto.comments.AuthorManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.NameCount;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

public class AuthorSuggestionCache extends CachedSearchStore {

    private List getCachedList() {

        List uList = getSearchData().getPage(1);
        List sList = onItemsLoaded(uList);
        return sList;
    }

    private List getSecondaryCachedList() {
        List uList = sources;
        List sList = onItemsLoaded(uList);
        return sList;
    }

    @Override
    public List onItemsLoaded(List items) {
        List resultList = new ArrayList();
        if (StringUtils.isNotEmpty(items)) {
            AuthorManager authorManager = new AuthorManager();
            resultList.addAll(authorManager.getAuthors(items));
        }
        return resultList;
    }


    @Override
    public void refresh() {
        try {
            // Each call makes a new one-thread pool; shutdown right after submit still lets the
            // submitted task run. A timeout or failure in future.get goes to the catch below, and
            // the caller is blocked for up to 10 seconds.
            ExecutorService executor = Executors.newFixedThreadPool(1);
            Future<NameCount> future = executor.submit(new FetchAuthorsTask(this));
            executor.shutdown();
            NameCount responce = future.get(10, TimeUnit.SECONDS);
            // These checks only log and do not return; any exception raised later while parsing is
            // caught below, so nothing is saved and lastUpdated keeps its old value.
            if (responce == null || responce.getCount() != 200) {
                Log.d("TestQuorvanTopics ", "responce code ");
            }
            String json = responce.getName();
            if (json == null) {
                Log.d("TestQuorvanTopics ", "json null");
            }
            JSONObject root = new JSONObject(json);
            if (!root.has("d")) {
                Log.d("TestQuorvanPosts ", "No data");
            }
            JSONObject data = root.getJSONObject("d");
            if (data.has("poP")) {
                JSONArray pj = data.getJSONArray("poP");
                List plist = MiscUtils.jsonArrayToStrings(pj);
                // An empty "poP" array leaves items and the search data as they were, while a
                // missing key resets items to an empty list.
                if (StringUtils.isNotEmpty(plist)) {
                    this.items = plist;
                    getSearchData().setItems(items);
                }
            } else {
                items = new ArrayList();
            }
            if (data.has("suP")) {
                JSONArray pj = data.getJSONArray("suP");
                List plist = MiscUtils.jsonArrayToStrings(pj);
                if (StringUtils.isNotEmpty(plist)) {
                    // "suP" ids go to the front of items, not into sources; only a missing key
                    // touches sources, resetting it.
                    items.addAll(0, plist);
                }
            } else {
                sources = new ArrayList();
            }

            if (data.has("aL")) {
                JSONArray ulist = data.getJSONArray("aL");
                List authorlist = MiscUtils.parseAuthors(ulist);
                CouchbaseManager.getInstance().saveAll(authorlist);
            }

            // Reached only when parsing finished, so lastUpdated marks the last successful refresh
            // before the store is saved.
            lastUpdated = System.currentTimeMillis();
            CouchbaseManager.getInstance().save(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List createItems() {
        List result = getCachedList();
        // Example: with nothing cached the first read is empty, load() runs once, and the second
        // read is returned even if it is still empty.
        if (!StringUtils.isNotEmpty(result)) {
            load();
            result = getCachedList();
        }
        return result;
    }

    @Override
    public String itemsKey() {
        StringBuilder string_builder = new StringBuilder();
        // Example: a cacheId of abc gives abc-poS here and abc-suS from sourcesKey.
        return string_builder.append(cacheId).append("-poS").toString();
    }

    @Override
    public String sourcesKey() {
        StringBuilder string_builder = new StringBuilder();
        return string_builder.append(cacheId).append("-suS").toString();
    }

    @Override
    public String getKey() {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        // Example: language en gives en-AuthorSugg, so each language is cached under its own key.
        return settings.getLanguage() + "-AuthorSugg";
    }

    public List getSuggestedList() {
        List result = getSecondaryCachedList();
        if (!StringUtils.isNotEmpty(result)) {
            load();
            result = getSecondaryCachedList();
        }
        return result;

    }


    public String buildUrl() {
        Uri.Builder builder = AppContext.getBaseUriBuilder();
        Strings.appendPaths(builder, "api", "v3", "topics", "list")
                .appendQueryParameter("lI", "poP")
                .appendQueryParameter("lI", "suP");
        return builder.build().toString();
    }

    @Override
    public String timestampKey() {
        return "authors_luts-sugg-ids";
    }
}
