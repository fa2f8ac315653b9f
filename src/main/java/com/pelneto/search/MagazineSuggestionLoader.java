/*
 * Caches, for the current country, two id lists fetched from the topics API: "poM" items, which
 * back the paged search data, and "suM" suggestions. It also saves any magazines in the response
 * to Couchbase. Both public getters read the cached ids first and fall back to load() when nothing
 * is cached. onItemsLoaded then turns the ids into magazine objects through MagazineStore, adding
 * a session key for logged-in users. refresh() blocks the calling thread for up to 10 seconds
 * while FetchTopicsTask calls back into buildTopicsUrl on a worker thread.
 */
package com.pelneto.search;

import android.net.Uri;
import android.util.Log;

import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.executors.NameCount;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class MagazineSuggestionLoader extends CachedSearchStore {
    
        
    @Override
    public String getKey() {
        // The cache key is the country code plus a fixed suffix, for example "US-MagSugg", so each
        // country keeps its own cached lists.
        return SettingsModel.getInstance().getSettings().getCountryCode() + "-MagSugg";
    }
    
    /**
     * Turns only the first page of the stored search data into magazines.
     */
    private List getCachedPoms() {
        return onItemsLoaded(getSearchData().getPage(1));
    }
    
    /**
     * Uses the suggestion ids held in sources, which refresh() fills from the "suM" array.
     */
    private List getCachedSuggestions() {
        return onItemsLoaded(sources);
    }
    
    public List getSuggestions() {
        List suggestions = getCachedSuggestions();
        // An empty or missing cache starts a load and then reads the cache once more, which can
        // still give an empty list.
        if (!StringUtils.isNotEmpty(suggestions)) {
            load();
            suggestions = getCachedSuggestions();
        }
        return suggestions;
    }
    
    @Override
    public void refresh() {
        try {
            FetchTopicsTask agr = new FetchTopicsTask(this);
            Callable task = agr;
            // Uses a one-thread pool for a single task; shutdown() lets that task finish but
            // accepts no new ones.
            ExecutorService service = Executors.newFixedThreadPool(1);
            Future future = service.submit(task);
            service.shutdown();
            long timeout = 10L;
            // Blocks for at most 10 seconds; a timeout throws, and the catch at the end leaves
            // every cached list as it was.
            NameCount result = (NameCount) future.get(timeout, TimeUnit.SECONDS);
            // Only logs; a null result makes the next line throw, and the catch at the end absorbs
            // that.
            if (result == null || result.getCount() != 200) {
                Log.d("TestFeedhubTopics ", "responce code ");
            }
            String response = result.getName();
            if (response == null) {
                Log.d("TestFeedhubTopics ", "json null");
            }
            JSONObject feed = new JSONObject(response);
            if (!feed.has("d")) {
                Log.d("TestFeedhubPosts ", "No data");
            }
            // getJSONObject throws when "d" is absent, so the update stops here and none of the
            // lists change.
            JSONObject list = feed.getJSONObject("d");
            if (list.has("poM")) {
                List poms = android.support.v4.media.session.MiscUtils.jsonArrayToStrings(list.getJSONArray("poM"));
                // An empty "poM" array keeps the previous items, while a missing key resets items
                // to an empty list.
                if (StringUtils.isNotEmpty(poms)) {
                    items = poms;
                    getSearchData().setItems(poms);
                }
            } else {
                items = new ArrayList();
            }
            if (list.has("suM")) {
                List suggestions = android.support.v4.media.session.MiscUtils.jsonArrayToStrings(list.getJSONArray("suM"));
                // Same rule as for items: an empty "suM" array keeps the old sources, and a
                // missing key clears them.
                if (StringUtils.isNotEmpty(suggestions)) {
                    this.sources = suggestions;
                }
            } else {
                this.sources = new ArrayList();
            }
            if (list.has("mzL")) {
                List magazines = android.support.v4.media.session.MiscUtils.parseMagazines(list.getJSONArray("mzL"));
                CouchbaseManager.getInstance().saveAll(magazines);
            }
            
            // The timestamp is set only after every section above has parsed, and then the loader
            // itself is saved to Couchbase.
            lastUpdated = System.currentTimeMillis();
            CouchbaseManager.getInstance().save(this);
        } catch (Exception d) {
            d.printStackTrace();
        }
    }

    @Override
    public List createItems() {
        // Same cache-then-load fallback as getSuggestions, but for the first page of "poM" ids.
        List items = getCachedPoms();
        if (!StringUtils.isNotEmpty(items)) {
            load();
            items = getCachedPoms();
        }
        return items;
    }

    @Override
    public String itemsKey() {
        // Built from cacheId and the "-poM" suffix, so it changes with cacheId.
        return Strings.buildString(new StringBuilder(), cacheId, "-poM");
    }

    @Override
    public String sourcesKey() {
        return Strings.buildString(new StringBuilder(), cacheId, "-suM");
    }

    @Override
    public String timestampKey() {
        // A fixed key that has no country code in it, unlike getKey.
        return "magazines_luts-sugg-ids";
    }
    
    @Override
    public List onItemsLoaded(List ids) {
        List tabs = new ArrayList();
        // Null or empty ids return an empty list without touching the session or the store.
        if (!StringUtils.isNotEmpty(ids)) {
            return tabs;
        }
        SessionManager sm = SessionManager.getInstance();
        String sessionKey = null;
        // A session key is passed only when the user is logged in and has a non-empty user id;
        // otherwise null is passed.
        if (sm.isLoggedIn() && StringUtils.isNotEmptyText(sm.getUser().getUserId())) {
            sessionKey = Strings.getSessionKey();
        }
        tabs.addAll(MagazineStore.getInstance().loadMagazines(ids, sessionKey));
        return tabs;
    }

    public String buildTopicsUrl() {
        Uri.Builder ub = AppContext.getUriBuilder();
        // The "lI" parameter is added twice, once for each list the parser reads.
        Strings.appendSegments(ub, "api", "v3", "topics", "list")
                .appendQueryParameter("lI", "poM").appendQueryParameter("lI", "suM");
        return ub.build().toString();
    }

}
