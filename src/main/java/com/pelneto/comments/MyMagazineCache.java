/*
 * Keeps one author's ordered list of magazine ids and favorite ids in memory and in a Couchbase
 * document. getInstance builds one instance per author id and fills it from the stored document.
 * fetchFromServer refreshes the ids from the server and saves both the list and the magazines. The
 * add, remove and promote methods edit the id list and its companion set together, save the
 * document, and then call every registered ActionCallback. The checksum and timestamp are written
 * into the document by toMap and read back by loadFromCache, so the server can be asked whether
 * anything changed.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.Magazine;
import com.pelneto.executors.NameCount;
import com.pelneto.tasks.ApiClient;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import com.pelneto.helpers.Strings;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyMagazineCache implements Cacheable {

    String ownerId;

    String language;

    /**
     * Holds ApiClient.ActionCallback objects; notifyListeners casts each element to that type.
     */
    List listeners = new ArrayList();

    List favoriteIds = new ArrayList();

    /**
     * Ordered magazine ids, newest first; magazineIdSet mirrors it for membership checks, so both
     * must be changed together.
     */
    List magazineIds = new ArrayList();

    LinkedHashSet magazineIdSet = new LinkedHashSet();

    /**
     * One hour in milliseconds (1000 * 3600 = 3,600,000).
     */
    private long cacheTtl = 1000 * 3600;

    private long lastUpdateTime = 0;


    private CouchbaseManager cache = CouchbaseManager.getInstance();

    //Checksum to validate the cache for changes
    private static String lastChecksum = "";

    /**
     * One instance per author id, filled by getInstance.
     */
    private static HashMap instances = new HashMap();

    private MyMagazineCache(String ownerId) {
        if (!TextUtils.isEmpty(ownerId)) {
            this.ownerId = ownerId;
        }
    }

    private void loadFromCache() {
        String key = getKey();
        // The document is looked up by getKey; the id list inside it is stored under that same
        // key, as toMap writes it.
        Map source = cache.getDocument(key);
        if (source == null) {
            return;
        }
        List ids = MiscUtils.jsonArrayToStrings((JSONArray) source.get(key));
        if (source.containsKey("luts-mymz-ids")) {
            // The stored value is the save time written by toMap, so it is unboxed as a long.
            lastUpdateTime = (long) source.get("luts-mymz-ids");
        }
        if (source.containsKey("fmz-ids")) {
            favoriteIds = MiscUtils.jsonArrayToStrings((JSONArray) source.get("fmz-ids"));
        }
        if (source.containsKey("chk-mymz-ids")) {
            lastChecksum = (String) source.get("chk-mymz-ids");
        }
        magazineIds = ids;
        magazineIdSet = new LinkedHashSet<String>(ids);
    }

    /**
     * Builds the api/v2/magazine/list URL with the owner id as the aNI query parameter.
     */
    final String buildListUrl() {
        Uri.Builder uriBuilder = AppContext.newUriBuilder();
        Strings.appendPaths(uriBuilder, "api", "v2", "magazine", "list").appendQueryParameter("aNI", ownerId);
        return uriBuilder.build().toString();
    }

    public boolean isStale() {
        long time = System.currentTimeMillis();
        Log.d("RELOADING TILES", " in onstart of topic interests tiles" + time + "  " + lastUpdateTime);
        // For example, with lastUpdateTime still 0 the difference is the whole epoch time, so the
        // cache counts as stale until a load or fetch sets a time.
        if ((time - lastUpdateTime) >= cacheTtl) {
            return true;
        }
        return false;
    }

    public boolean isFavorite(String magazineId) {
        if (favoriteIds.contains(magazineId)) {
            return true;
        }
        return false;
    }

    public void removeMagazine(String magazineId) {
        if (magazineIdSet.contains(magazineId)) {
            magazineIds.remove(magazineId);
            magazineIdSet.remove(magazineId);
        }
        // An emptied list deletes the stored document instead of saving an empty one; listeners
        // are told in both cases.
        if (StringUtils.isEmpty(magazineIds)) {
            cache.delete(this);
        } else {
            cache.save(this);
        }
        notifyListeners();
    }

    public void promoteMagazine(String magazineId) {
        // Ids not already present are left out, but the document is still saved and listeners are
        // still notified.
        if (magazineIdSet.contains(magazineId)) {
            magazineIds.remove(magazineId);
            magazineIds.add(0, magazineId);
            magazineIdSet.add(magazineId);
        }
        cache.save(this);
        notifyListeners();
    }

    @Override
    public String getKey() {
        if(TextUtils.isEmpty(ownerId)) {
            return null;
        }
        // For owner id "a1" the key is "mymz-a1"; an empty owner id gives a null key.
        return Strings.newBuilder("mymz-").append(ownerId).toString();
    }

    @Override
    public Map toMap() {
        Map source = new LinkedHashMap();
        source.put(getKey(), magazineIds);
        source.put("fmz-ids", favoriteIds);
        // The timestamp is the moment of saving, not the moment of the last server fetch.
        source.put("luts-mymz-ids", System.currentTimeMillis());
        source.put("chk-mymz-ids", lastChecksum);
        return source;
    }

    public static MyMagazineCache getInstance(String authorId, String language) {
        // A later call with a different language returns the existing instance with its first
        // language.
        if (instances.containsKey(authorId)) {
            return (MyMagazineCache) instances.get(authorId);
        }
        MyMagazineCache cache = new MyMagazineCache(authorId);
        cache.language = language;
        cache.magazineIdSet = new LinkedHashSet();
        cache.magazineIds = new ArrayList();
        // Filling from the stored document before registering means the first caller already sees
        // saved ids.
        cache.loadFromCache();
        instances.put(authorId, cache);
        return cache;
    }

    public void notifyListeners() {
        for (Object object : listeners) {
            ((ApiClient.ActionCallback) object).onComplete();
        }
    }

    public void addListener(ApiClient.ActionCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(ApiClient.ActionCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Builds a Magazine named Posts for the given author, with id author id plus "-post"; it is
     * not added to the id list.
     */
    public Magazine createPost(String authorId) {
        Author author = new AuthorManager().getAuthor(authorId);
        Magazine magazine = new Magazine();
        magazine.setName("Posts");
        magazine.setMagazineId(author.getAuthorId() + "-post");
        magazine.setOwnerName(author.getUsername());
        magazine.setOwnerId(author.getAuthorId());
        return magazine;
    }


    /**
     * Returns an empty list on 401 or when the data has no mIDL. Returns null on any other status,
     * a null body, no "d" field, or any exception, including the 10-second timeout. On an
     * unchanged checksum it returns the locally stored magazines; otherwise it returns the freshly
     * fetched ones.
     */
    public List fetchFromServer() {
            List magazines = null;
            ExecutorService executor = Executors.newFixedThreadPool(1);
            try {
                // A new single-thread pool is created on every call and is shut down when the call ends.
                NameCount nameCount = (NameCount) executor.submit(new FetchMagazinesTask(this)).get(10, TimeUnit.SECONDS);
                String json = "";
                if (nameCount != null && nameCount.getCount() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return new ArrayList();
                } else if (nameCount != null && nameCount.getCount() == HttpURLConnection.HTTP_OK) {
                    json = nameCount.getName();
                    if (json == null) {
                        android.util.Log.d("TestPelnetoTopics ", "json null");
                        return magazines;
                    }
                } else {
                    android.util.Log.d("TestPelnetoTopics ", "responce code ");
                    return magazines;
                }

                JSONObject root = new JSONObject(json);
                if (!root.has("d")) {
                    android.util.Log.d("TestPelnetoPosts ", "No data");
                    return magazines;
                }
                if (root.has("checksum")) {
                    String checksum = root.getString("checksum");
                    // Unchanged checksum: serve the magazines already stored locally
                    if (lastChecksum != null && !lastChecksum.isEmpty() && checksum != null && !checksum.isEmpty() && checksum.equals(lastChecksum)) {
                        return MagazineStore.getInstance().loadMagazines(magazineIds, ownerId);
                    }
                    // The new checksum is kept in memory at once and is persisted by the save
                    // further down.
                    lastChecksum = checksum;
                }


                JSONObject data = root.getJSONObject("d");
                if (!data.isNull("fMIDL")) {
                    JSONArray jfmagdl = data.getJSONArray("fMIDL");
                    List fIdl = MiscUtils.jsonArrayToStrings(jfmagdl);
                    favoriteIds = new ArrayList<String>(fIdl);
                }
                if (!data.isNull("mIDL")) {
                    JSONArray jmIdl = data.getJSONArray("mIDL");
                    List mIDL = MiscUtils.jsonArrayToStrings(jmIdl);
                    magazineIds = new ArrayList<String>(mIDL);
                    magazineIdSet = new LinkedHashSet<String>(magazineIds);
                    // The timestamp is set only after the magazines have been fetched, so isStale
                    // stays true if fetching throws.
                    magazines = MagazineStore.getInstance().fetchMagazines(magazineIds, ownerId);
                    lastUpdateTime = System.currentTimeMillis();

                    // Saving this writes the ids, favorites, checksum and current time through
                    // toMap.
                    CouchbaseManager.getInstance().save(this);
                    CouchbaseManager.getInstance().saveAll(magazines);
                } else {
                    return new ArrayList();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            } finally {
                executor.shutdown();
            }
            Log.d("TestPelnetoPosts ", "final");
            return magazines;
        }

    /**
     * Restores only the save time from the document, leaving the ids untouched.
     */
    public void loadLastUpdate() {
        String key = getKey();
        Map source = cache.getDocument(key);
        if (source == null) {
            return;
        }
        if (source.containsKey("luts-mymz-ids")) {
            lastUpdateTime = (long) source.get("luts-mymz-ids");
        }
   }

    public void addMagazine(String magazineId) {
        // A duplicate id is not inserted again, yet the save and notification still happen.
        if (!magazineIdSet.contains(magazineId)) {
            magazineIds.add(0, magazineId);
            magazineIdSet.add(magazineId);
        }
        cache.save(this);
        notifyListeners();
    }

    public List getMagazines() {
        List magazines = new ArrayList();
        if (TextUtils.isEmpty(ownerId)) {
            return magazines;
        }
        // An empty in-memory list first triggers a reload from the stored document, so a list
        // emptied at runtime is refilled from the document if it is still stored.
        if(magazineIds == null || magazineIds.isEmpty()) {
            loadFromCache();
            return MagazineStore.getInstance().loadMagazines(magazineIds, ownerId);
        }

        return MagazineStore.getInstance().loadMagazines(magazineIds, ownerId);
    }
}
