/*
 * Looks up one publisher by source id, first in the local document store and then, for an id the
 * store lacks, from the sources API, saving fetched publishers back to the store. Instances are
 * kept in a static map, one per country code and locale pair, so repeated getInstance calls under
 * the same settings return the same object. getSource builds store keys and turns each found
 * document into a Publisher field by field. It counts absent or empty documents as missing,
 * requests only the missing ids, and returns the first non-null publisher it ends up holding.
 */
package com.pelneto.comments;

import android.net.Uri;

import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Publisher;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceCache {

    /**
     * Raw map from "country-locale" keys such as "US-en" to SourceCache instances; nothing in this
     * class removes entries, so they live as long as the class does.
     */
    static Map cache = new HashMap();

    public static SourceCache getInstance(String locale) {
        // The key includes the current settings' country code, so the same locale under a
        // different country gets its own instance.
        String key = SettingsModel.getInstance().getSettings().getCountryCode() + "-" + locale;
        if (cache.containsKey(key)) {
            SourceCache instance = (SourceCache) cache.get(key);
            instance.setTag(locale);
            return instance;
        } else {
            SourceCache instance = new SourceCache();
            cache.put(key, instance);
            return instance;
        }
    }

    public void setTag(String locale) {

    }

    /**
     * Adds the channel (the source a fetched story came from) to the cache: getSource stores it
     * when the store does not hold it yet.
     */
    public void addChannel(String channelId) {
        getSource(channelId);
    }

    public Publisher getSource(String sourceId) {
        // The steps below work on a list of ids; here it holds only the requested one, and results
        // keeps the request order.
        List<String> list = new ArrayList<>();
        list.add(sourceId);
        List<String> missing = new ArrayList<>();
        LinkedHashMap<String, Publisher> results = new LinkedHashMap<>();

        List<String> keyList = new ArrayList<>();
        for (String name : list) {
            Publisher keyObject = new Publisher();
            keyObject.setSourceId(name);
            keyList.add(keyObject.getKey());
        }
        // Keys come from Publisher.getKey, and keyList.get(i) pairs with list.get(i) throughout; a
        // null map from getDocuments leaves parsedInfo null, so every id is treated as missing.
        Map<String, Map<String, Object>> info = CouchbaseManager.getInstance().getDocuments(keyList);
        Map<String, Publisher> parsedInfo = null;
        if (info != null) {
            parsedInfo = new HashMap<>();
            for (int i = 0; i < keyList.size(); i++) {
                if (info.containsKey(keyList.get(i))) {
                    Map<String, Object> map = info.get(keyList.get(i));
                    Publisher value = null;
                    // A null or empty document yields a null value, which the next loop counts as
                    // missing exactly like an absent key.
                    if (map != null && !map.isEmpty()) {
                        value = new Publisher();
                        if (map.containsKey("sourceName")) {
                            String sourceName = map.get("sourceName").toString();
                            value.setSourceName(sourceName);
                        }
                        if (map.containsKey("et")) {
                            String eventType = map.get("et").toString();
                            value.setEventType(eventType);
                        }
                        if (map.containsKey("sourceId")) {
                            String sourceId1 = map.get("sourceId").toString();
                            value.setSourceId(sourceId1);
                        }
                        if (map.containsKey("isSource")) {
                            // Flag fields are cast to Boolean, so stored documents must hold them
                            // as booleans; only keys present in the document are copied, and other
                            // Publisher fields keep their defaults.
                            Boolean isSource = (Boolean) map.get("isSource");
                            value.setSource(isSource);
                        }
                        if (map.containsKey("isVideoSource")) {
                            Boolean isVideoSource = (Boolean) map.get("isVideoSource");
                            value.setVideoSource(isVideoSource);
                        }
                        if (map.containsKey("isPS")) {
                            Boolean isPS = (Boolean) map.get("isPS");
                            value.setPs(isPS);
                        }
                        if (map.containsKey("showAds")) {
                            Boolean showAds = (Boolean) map.get("showAds");
                            value.setShowAds(showAds);
                        }
                        if (map.containsKey("canBeFollowed")) {
                            Boolean isFollowable = (Boolean) map.get("canBeFollowed");
                            value.setFollowable(isFollowable);
                        }
                        if (map.containsKey("isFollowed")) {
                            Boolean isFollowed = (Boolean) map.get("isFollowed");
                            value.setFollowed(isFollowed);
                        }
                        if (map.containsKey("lang")) {
                            String lang = map.get("lang").toString();
                            value.setLang(lang);
                        }
                        if (map.containsKey("imageUrl")) {
                            String imageUrl = map.get("imageUrl").toString();
                            value.setImageUrl(imageUrl);
                        }
                        if (map.containsKey("simgUrl")) {
                            String imageUrl = map.get("simgUrl").toString();
                            value.setSmallImageUrl(imageUrl);
                        }
                        if (map.containsKey("dVT")) {
                            // The dVT value must be an Integer because it is unboxed into an int;
                            // it is stored as the view count.
                            int disturbViewTime = (Integer) map.get("dVT");
                            value.setViewCount(disturbViewTime);
                        }
                    }
                    parsedInfo.put(list.get(i), value);
                }
            }
        }
        for (String name : list) {
            Publisher cachedValue = null;
            if (parsedInfo != null) {
                cachedValue = parsedInfo.get(name);
            }
            // Each missing id gets a null placeholder so the order follows the request; it is
            // replaced if the API returns a publisher with matching source id text, and dropped by
            // removeNulls otherwise.
            if (cachedValue == null) {
                results.put(name, null);
                missing.add(name);
            } else {
                results.put(name, cachedValue);
            }

        }
        if (!missing.isEmpty()) {
            List<Publisher> authorInfos = null;
            try {
                Uri.Builder builder = AppContext.newUriBuilder();
                builder.appendPath("api").appendPath("v2").appendPath("sources").appendPath("get");
                // One tpI parameter is added per missing id, e.g. tpI=abc when only abc is
                // missing.
                for (String name : missing) {
                    builder.appendQueryParameter("tpI", name);
                }
                String request = builder.build().toString();
                RequestConfig config = new RequestConfig();
                config.setUrl(request);
                config.setMethod("GET");
                NameCount response = HttpClient.getInstance().execute(config);
                // getCount is treated as the HTTP status and getName as the body; the entries
                // under d.tpL are parsed to post metas, then topics, then publishers, and saveAll
                // writes them to the store.
                if (response != null && response.getCount() == 200) {
                    JSONObject responseObject = new JSONObject(response.getName());
                    JSONArray infoArray = responseObject.getJSONObject("d").getJSONArray("tpL");
                    authorInfos = android.support.v4.media.session.MiscUtils.topicsToPublishers(
                            android.support.v4.media.session.MiscUtils.postMetasToTopics(android.support.v4.media.session.MiscUtils.parsePostMetas(infoArray)));

                    CouchbaseManager.getInstance().saveAll(authorInfos);
                }

            } catch (Exception e) {
                e.printStackTrace();
                authorInfos = null;
            }
            if (authorInfos != null) {
                for (Publisher info1 : authorInfos) {
                    // Fetched publishers are keyed by getSourceIdText: requesting abc with no
                    // stored copy gives {abc: null}, and a returned publisher whose id text is abc
                    // turns it into {abc: P}.
                    results.put(info1.getSourceIdText(), info1);
                }
            }
        }
        List<Publisher> finalList = new ArrayList<>(results.values());
        // After nulls are removed, the first remaining value is returned, or null when neither the
        // store nor the API produced one.
        StringUtils.removeNulls(finalList);
        if (!finalList.isEmpty()) {
            return finalList.get(0);
        } else
            return null;

    }
}
