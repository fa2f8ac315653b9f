/*
 * Loads magazines by id, first from a Couchbase document cache and then from the HTTP API for any
 * ids the cache lacks, and merges both into one list. loadMagazines builds a cache key for each id
 * by setting it on a throwaway Magazine and asking for its key. It reads all keys in one
 * getDocuments call and passes the misses to fetchMagazines. fetchMagazines posts a query-string
 * URL, parses the returned JSON, stamps each magazine with the fetch time and saves the results
 * back through saveAll, so later loads can find them in the cache. One shared instance is reached
 * through getInstance.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;

import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.DisplayMode;
import com.pelneto.data.Magazine;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MagazineStore {
    /**
     * Created on the first getInstance call and reused after that.
     */
    static MagazineStore instance;

    public static MagazineStore getInstance() {
        if (instance != null) return instance;
        instance = new MagazineStore();
        return instance;
    }

    public List<Magazine> loadMagazines(List<String> magazineIds, String mobileNumber) {
        if(StringUtils.isEmpty(magazineIds)) return null;
        List<String> fetchedMagazines = new ArrayList<>();
        // Insertion order follows the caller's id order, and a later put for an existing id keeps
        // that id's slot.
        LinkedHashMap<String, Magazine> allMagazines = new LinkedHashMap<>();
        List<String> cacheKeys  = new ArrayList<>();
        for(String id : magazineIds) {
            Magazine cacheMagazine = new Magazine();
            cacheMagazine.setMagazineId(id);
            cacheKeys.add(cacheMagazine.getKey());
        }
        Map<String, Object> magazineMap = CouchbaseManager.getInstance().getDocuments(cacheKeys);
        Map<String, Magazine> cachedMagazines = null;
        if(magazineMap != null) {
            cachedMagazines = new HashMap<>();
            // Keys and ids share index i because cacheKeys was filled in magazineIds order, which
            // maps each cached document back to its id.
            for(int i = 0; i < cacheKeys.size(); i++) {
                if(magazineMap.containsKey(cacheKeys.get(i))) {
                    Map<String, Object> rawMagazine = (Map<String, Object>) magazineMap.get(cacheKeys.get(i));
                    Magazine magazine = MiscUtils.parseMagazine(rawMagazine);
                    cachedMagazines.put(magazineIds.get(i), magazine);
                }
            }
        }

        for(String id : magazineIds) {
            Magazine magazine = cachedMagazines != null ? cachedMagazines.get(id) : null;
            if(magazine != null) {
                allMagazines.put(id, magazine);
            }
            else {
                // The null reserves this id's position; it stays null unless the fetch returns a
                // magazine with this id.
                allMagazines.put(id, null);
                fetchedMagazines.add(id);
            }
        }
        // For example, with ids [a, b, c] and only b cached, a and c go out in a single request.
        if(!fetchedMagazines.isEmpty()) {
            List<Magazine> magazines = fetchMagazines(fetchedMagazines, mobileNumber);
            if(magazines != null) {
                for(Magazine magazine : magazines) {
                    allMagazines.put(magazine.getMagazineId(), magazine);
                }
            }
        }

        // StringUtils.sort then decides the final order of the returned list.
        List<Magazine> magazines = new ArrayList(allMagazines.values());
        StringUtils.sort(magazines);
        return magazines;
    }

    public Magazine loadMagazine(String magazineId, String mobileNumber) {
        List<String> magazineIds = new ArrayList<>();
        magazineIds.add(magazineId);
        List<Magazine> magazines = loadMagazines(magazineIds, mobileNumber);
        Magazine magazine = null;
        // Takes the first element of the list that loadMagazines returned.
        if(!magazines.isEmpty()) {
            magazine = magazines.get(0);
        }
        return magazine;
    }

    public Magazine getCachedMagazine(String mId) {
        Magazine cacheMagazine = new Magazine();
        cacheMagazine.setMagazineId(mId);
        // Uses the same key scheme as loadMagazines to read one cached document.
        Map<String, Object> magazineMap = CouchbaseManager.getInstance().getDocument(cacheMagazine.getKey());
        Magazine othermagazine = MiscUtils.parseMagazine(magazineMap);
        return othermagazine;
    }
    public List<Magazine> fetchMagazines(List<String> magazineIds, String mobileNumber) {
        try {

            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                    .appendQueryParameter("l", SettingsModel.getInstance().getSettings().getLanguage())
                    .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                    .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
            builder.appendPath("api").appendPath("v2").appendPath("magazine").appendPath("get");
            builder.appendQueryParameter("aNI", mobileNumber);
            // Each id becomes a repeated mID parameter, so ids x and y give mID=x&mID=y.
            for(String id : magazineIds) {
                builder.appendQueryParameter("mID", id);
            }
            // Only branded flavors add wlid, set to the app code.
            if(AppFlavor.getInstance().isBranded()) {
                builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
            }
            String url  = builder.build().toString();
            RequestConfig requestConfig = new RequestConfig();
            // The built URL, query string included, is posted to.
            requestConfig.setUrl(url);
            requestConfig.setMethod("POST");

            NameCount nameCount = HttpClient.getInstance().execute(requestConfig);
            // The result's count is checked against 200, the HTTP OK status, and its name is used
            // as the response body. Any other count falls through to return null.
            if(nameCount.getCount() == 200) {
                String response = nameCount.getName();
                // A malformed body, or a missing "d" or "mzL" entry, throws a JSONException, which
                // is caught below.
                JSONObject rootObject = new JSONObject(response);
                JSONObject dataObject = rootObject.getJSONObject("d");
                List<Magazine> magazines = MiscUtils.parseMagazines(dataObject.getJSONArray("mzL"));
                if(!StringUtils.isEmpty(magazines)) {
                    for(Magazine magazine :magazines) {
                        // Records when this copy was fetched.
                        magazine.setUpdatedAt(System.currentTimeMillis());
                    }
                }
                for(Magazine magazine : magazines) {
                    if(magazine.getFeedStyle().equalsIgnoreCase(DisplayMode.BIG_CARD_VIEW.name())) {
                        }
                }
                // Saving the results lets later loadMagazines calls find these ids in the cache
                // instead of fetching them again.
                CouchbaseManager.getInstance().saveAll(magazines);
                return magazines;
            }
        }
        catch (Exception e) {
            // After any exception the method returns null, which loadMagazines treats as no
            // fetched results.
            e.printStackTrace();
        }
        return null;
    }
}
