/*
 * Caches the list of place ids for a language and stores it as a Couchbase document. getInstance
 * reuses one instance per language key, and English is split further by country. fetchFromServer
 * asks the topics list endpoint for places. When the checksum is unchanged it only refreshes
 * topics through TopicCache; otherwise it replaces the ids, saves the parsed topics and saves this
 * object. loadFromCache restores the ids and the checksum from the stored document.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.util.Log;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.Language;
import com.pelneto.data.PlaceList;
import com.pelneto.data.Topic;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesCache implements Cacheable {

    static Map instances = new HashMap();

    /**
     * Set by every getInstance call to the instance it returns.
     */
    static PlacesCache current = null;

    String language;

    private CouchbaseManager cache = CouchbaseManager.getInstance();

    protected PlaceList placeList;

    public static PlacesCache getInstance(String language) {
        String langKey = language;
        // English is split per country, so with country code "US" the key becomes "US-" followed
        // by the language code; other languages use their code alone.
        if (Language.ENGLISH.getLanguageCode().equals(language)) {
            SettingsModel settingsModel = SettingsModel.getInstance();
            langKey = settingsModel.getSettings().getCountryCode() + "-" + language;
        }
        if (instances.containsKey(langKey)) {
            current = (PlacesCache) instances.get(langKey);
            current.language = language;
            return current;
        }

        current = new PlacesCache();
        current.placeList = new PlaceList();
        current.language = language;
        instances.put(langKey, current);
        return current;
    }

    /**
     * Static, so all language instances share one checksum.
     */
    private static String lastChecksum = "";

    public static String getChecksum(){
        return lastChecksum;
    }

    public List getPlaces(){
        return placeList.getIds();
    }

    /*
        Valid when ids and topics are both filled and end on the same place.
     */
    public boolean isCacheValid(){
        // Both emptiness checks run first, so the index size() - 1 is only read from non-empty
        // lists; the last id is compared with the last Topic's topic id.
        return StringUtils.isNotEmpty(placeList.getIds()) && StringUtils.isNotEmpty(placeList.getTopics()) &&
                ((String) placeList.getIds().get(placeList.getIds().size() - 1)).equals(((Topic) placeList.getTopics().get(placeList.getTopics().size() - 1)).getTopicId());
    }

    /**
     * Returns nothing: results go into placeList and the store, and failures are only logged.
     */
    public void fetchFromServer() {
        Log.d("RELOADING PLACES", " in places getting from server");
        android.util.Log.d("PelnetoTopicsTest ", "From Server");
            try {
                Uri.Builder uriBuilder = new Uri.Builder().scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority).appendQueryParameter("l", language).
                        appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage()).appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode())
                        .appendPath("api").appendPath("v3").appendPath("topics").appendPath("list");
                // Branded builds send lI=tG with their app code; other builds send lI=plT.
                if(AppFlavor.getInstance().isBranded()) {
                    uriBuilder.appendQueryParameter("lI", "tG").
                            appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
                }
                else {
                    uriBuilder.appendQueryParameter("lI", "plT");
                }

                String url = uriBuilder.build().toString();
                RequestConfig requestConfig = new RequestConfig();
                requestConfig.setUrl(url);
                requestConfig.setMethod("GET");

                NameCount nameCount = HttpClient.getInstance().execute(requestConfig);
                if (nameCount != null && nameCount.getCount() == 200) {
                    // Each break parse leaves the block without changing the ids or saving.
                    parse: {
                        String json = nameCount.getName();
                        if (json == null) {
                            android.util.Log.d("TestPelnetoSources ", "json null");
                            new ArrayList<Topic>();
                            break parse;
                        }
                        JSONObject root = new JSONObject(json);

                        if (!root.has("d")) {
                            android.util.Log.d("TestPelnetoSources ", "No data");
                            new ArrayList<Topic>();
                            break parse;
                        }

                        if (root.has("checksum")) {
                            String checksum = root.getString("checksum");
                            // Unchanged checksum: only refresh the topics of the known places
                            if (placeList != null && !placeList.isStale() && checksum != null && !checksum.isEmpty() && checksum.equals(getChecksum())) {
                                TopicCache topicCache = TopicCache.getInstance(language);
                                topicCache.fetchTopics(getPlaces());
                                break parse;
                            }
                            // The new checksum is recorded before the ids are parsed.
                            lastChecksum = checksum;
                        }

                        JSONObject data = root.getJSONObject("d");
                        if (!data.isNull("plT")) {
                            JSONArray jTIDL = data.getJSONArray("plT");
                            List topicIds = MiscUtils.jsonArrayToStrings(jTIDL);
                            // The ids are set in memory before tpL is read, so if that read
                            // throws, the new ids stay in memory unsaved.
                            placeList.setIds(topicIds);

                            List topics = new ArrayList();

                            JSONArray jFTL = data.getJSONArray("tpL");
                            if(jFTL != null ) {
                                List tl = MiscUtils.parsePostMetas(jFTL);
                                topics = MiscUtils.postMetasToTopics(tl);
                                // Topics are saved as separate documents; this object's document
                                // holds only the ids.
                                CouchbaseManager.getInstance().saveAll(topics);
                            }
                            // toMap returns null when the id list is empty.
                            CouchbaseManager.getInstance().save(this);
                        }
                    }
                } else {
                    android.util.Log.d("TestPelnetoSources ", "responce code ");
                    new ArrayList<Topic>();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                new ArrayList<Topic>();
            }
        Log.d("RELOADING PLACES", " in places getting from server is done");
    }

    @Override
    public String getKey() {
        // The key comes from the current settings, not from this instance's language field, so it
        // follows settings changes.
        return SettingsModel.getInstance().getSettings().getCountryCode() + "-" + SettingsModel.getInstance().getSettings().getLanguage() + "-localids";
    }

    @Override
    public Map toMap() {
        if (placeList == null || StringUtils.isEmpty(placeList.getIds())) {
            return null;
        }
        Map source = new LinkedHashMap();
        source.put(getKey(), getPlaces());
        source.put("lutslocalids", System.currentTimeMillis());
        source.put("chklocalids", lastChecksum);
        return source;
    }

    public void loadFromCache() {
        String key = getKey();
        Map source = cache.getDocument(key);
        if(source == null) {
            // A missing document leaves an empty PlaceList instead of a null one.
            placeList = new PlaceList();
            return;
        }
        List ids = MiscUtils.jsonArrayToStrings((JSONArray) source.get(getKey()));
        if(source.containsKey("lutslocalids")) {
            long lastUpdateTime = (long) source.get("lutslocalids");
        }
        if(source.containsKey("chklocalids")) {
            lastChecksum = (String) source.get("chklocalids");
        }
        //Only place ids is enough
        placeList.setIds(ids);
    }

    /**
     * Delegates to PlaceList for the topic ids of one page position.
     */
    public List getPlace(int page_position) {
        return placeList.getTopicIds(page_position);
    }
}
