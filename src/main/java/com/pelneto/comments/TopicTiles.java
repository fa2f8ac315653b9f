/*
 * Fetches the topic tile grid for a language from the topics list API, caches it through
 * CouchbaseManager and expands cached tiles into topic lists. getInstance keeps one object per
 * language, or per country and language for English. It records the active language in a static
 * field that getKey, fetchTopics and the TopicCache lookups all read. fetchTopics turns the
 * response into main Section tiles that hold their sub-topic ids, saves trending topics separately
 * and saves itself through toMap. getTopics reads that document back and flattens the tiles into
 * topics.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.util.Log;

import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Language;
import com.pelneto.data.PlaceList;
import com.pelneto.data.Section;
import com.pelneto.data.Topic;
import com.pelneto.data.TrendingTopics;
import com.pelneto.data.UserSettings;
import com.pelneto.data.json.StoryJson;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicTiles implements Cacheable {
    /**
     * Shared by all instances, so the latest getInstance call decides which language every
     * instance uses for keys and requests.
     */
    public static String languageCode;
    /**
     * Holds one instance per language code, or per country-language code for English.
     */
    static Map instances = new HashMap();
    /**
     * Static and shared; holds the last checksum seen from the server or read from the cache.
     */
    static String checksum = "";
    static TopicTiles current = null;
    protected PlaceList tileStore;
    List topics;
    private CouchbaseManager cacheManager;
    private long lastLoadTime;
    /**
     * Set to one hour in the constructor: 60 * 60 * 1000 = 3,600,000 ms.
     */
    private long reloadIntervalMs;

    public TopicTiles() {
        this.topics = new ArrayList();
        new LinkedHashMap();
        this.cacheManager = CouchbaseManager.getInstance();
        this.reloadIntervalMs = 60 * 60 * 1000;
        this.lastLoadTime = 0l;
    }

    /**
     * For English the lookup key is the country code, a dash, then the language code; other
     * languages use the code alone. A reused instance has its topics cleared, so its data must
     * come back through getTopics or fetchTopics.
     */
    public static TopicTiles getInstance(String languageCode) {
        String countryLanguageCode = languageCode;
        if (Language.ENGLISH.getLanguageCode().equals(languageCode)) {
            countryLanguageCode = SettingsModel.getInstance().getSettings().getCountryCode() + "-" + languageCode;
        }
        if (TopicTiles.instances.containsKey(countryLanguageCode)) {
            TopicTiles.current = (TopicTiles) TopicTiles.instances.get(countryLanguageCode);
            TopicTiles.current.topics = new ArrayList();
            TopicTiles.current.setLanguageCode(languageCode);
            return TopicTiles.current;
        }
        TopicTiles.current = new TopicTiles();
        TopicTiles.current.tileStore = new PlaceList();
        TopicTiles.current.topics = new ArrayList();
        TopicTiles.current.setLanguageCode(languageCode);
        TopicTiles.instances.put(countryLanguageCode, TopicTiles.current);
        return TopicTiles.current;
    }

    private void setLanguageCode(String languageCode) {
        TopicTiles.languageCode = languageCode;
    }

    /**
     * With lastLoadTime still 0, the difference is the whole clock value, so this returns true
     * until getTopics reads a save time from the cache.
     */
    public boolean needsReload() {
        long current = System.currentTimeMillis();
        long diff = current - lastLoadTime;
        Log.d("RELOADING TILES", " in onstart of topic tiles"+current+"  "+lastLoadTime);
        return diff >= reloadIntervalMs;
    }

    /** Makes the tiles due, so needsReload is true and the next load fetches them again. */
    public void reload() {
        lastLoadTime = 0;
    }

    public boolean isTopicsEmpty() {
        return topics == null || topics.isEmpty();
    }

    @Override
    public String getKey() {
        // Follows the same country prefix rule as getInstance, so each language and English
        // country keeps its own cached document.
        String key = languageCode + "-tpcgids";
        if (Language.ENGLISH.getLanguageCode().equals(languageCode)) {
            key = SettingsModel.getInstance().getSettings().getCountryCode() + "-" + languageCode + "-tpcgids";
        }
        return key;
    }

    @Override
    public Map toMap() {
        // Gives null when there are no tiles. Otherwise the map holds the serialized tiles plus
        // the save time and checksum, which getTopics reads back under the same fixed keys.
        if (isTopicsEmpty()) return null;
        Map cacheMap = new LinkedHashMap();
        cacheMap.put(getKey(), StoryJson.tagsToJson(topics).toString());
        cacheMap.put("lutstpcgids", System.currentTimeMillis());
        cacheMap.put("chktpcgids", checksum);
        return cacheMap;
    }

    /**
     * Resolves the tile store's ids through TopicCache for the current language and stores the
     * resulting topics back on the store.
     */
    public PlaceList loadTiles() {
        List topicIds = this.tileStore.getTopicIds(1);
        List<Topic> topics = TopicCache.getInstance(languageCode).fetchTopics(topicIds);
        this.tileStore.setTopics(topics);
        return this.tileStore;
    }

    public List fetchTopics(boolean loadTrending) {
        UserSettings settings = SettingsModel.getInstance().getSettings();

        try {
            Uri.Builder builder = new Uri.Builder();
            // Every request carries the language, second language and country, and asks for the
            // tile grid with lI=tG.
            builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority)
                    .appendQueryParameter("l", languageCode)
                    .appendQueryParameter("sl", settings.getSecondLanguage())
                    .appendQueryParameter("g", settings.getCountryCode());
            builder.appendPath("api").appendPath("v2").appendPath("topics").appendPath("list").appendQueryParameter("lI","tG");
            // Branded flavors add a wl path segment and their app code as wlid.
            if (AppFlavor.getInstance().isBranded()) {
                builder.appendPath("wl");
                builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
            }

            if (loadTrending) {
                // Trending adds a second lI value, so the query carries both lI=tG and lI=tT.
                builder.appendQueryParameter("lI","tT");
            }

            String requestUrl = builder.build().toString();

            RequestConfig postRequest = new RequestConfig();
            postRequest.setUrl(requestUrl);
            postRequest.setMethod("GET");
            NameCount response = HttpClient.getInstance().execute(postRequest);
            // A missing or non-200 response returns an empty list and leaves the cache untouched.
            if (response == null || response.getCount() != 200) {
                android.util.Log.d("TestPelnetoTopics ", "responce code ");
                return new ArrayList();
            }
            String result = response.getName();
            if (result == null) {
                android.util.Log.d("TestPelnetoTopics ", "json null");
                return new ArrayList();
            }
            JSONObject postsJson = new JSONObject(result);

            if (!postsJson.has("d")) {
                android.util.Log.d("TestPelnetoPosts ", "No data");
                return new ArrayList();
            }
            // The checksum is updated before parsing, so it changes even when a later step fails.
            if (postsJson.has("checksum")) {
                checksum = postsJson.getString("checksum");
            }

            JSONObject data = postsJson.getJSONObject("d");

            JSONArray tpL = data.getJSONArray("tpL");
            List<Topic> topics = new ArrayList();
            Map<String, Topic> topicMap = android.support.v4.media.session.MiscUtils.parseTopicMap(tpL);
            topics.addAll(topicMap.values());

            JSONArray tileIds = data.getJSONArray("tG");
            List<Section> recommendedTopics = new ArrayList();
            // Each tG entry names a main topic in topicMap, and data may hold an array under that
            // same name listing the tile's sub-topic ids. A name missing from topicMap throws at
            // the next line, and the catch then returns an empty list.
            for (int i = 0; i < tileIds.length(); i++) {
                String mainTopicName = tileIds.getString(i);
                Topic tile = topicMap.get(mainTopicName);
                Section section = new Section();
                section.setTopicId(tile.getTopicId());
                section.setTitle(tile.getTopicName());
                section.setSmallImageUrl(tile.getImageUrl());
                section.setMain(true);
                List<String> items = new ArrayList<>();
                List<Topic> subTopics = new ArrayList<>();
                if (!data.isNull(mainTopicName)) {
                    JSONArray subTopicIds = data.getJSONArray(mainTopicName);
                    for (int j = 0; j < subTopicIds.length(); j++) {
                        String subTopicId = subTopicIds.getString(j);
                        // Every sub-topic id is kept in the tile, including ids that topicMap does
                        // not contain.
                        items.add(subTopicId);
                        if (topicMap.containsKey(subTopicId)) {
                            subTopics.add(topicMap.get(subTopicId));
                        }
                    }
                }
                section.setItems2(items);
                recommendedTopics.add(section);
            }

            // Trending topics are saved as their own document, with crc, n and a timestamp when
            // present, apart from the tile document.
            if (!data.isNull("tT")) {
                JSONArray topicsArray = data.getJSONArray("tT");
                List<String> topicIds = android.support.v4.media.session.MiscUtils.jsonArrayToStrings(topicsArray);
                TrendingTopics trendingTopics = new TrendingTopics();
                trendingTopics.setType("trendingtopics");
                trendingTopics.setLanguage(languageCode);
                if (!data.isNull("crc")) {
                    trendingTopics.setCrc(data.getString("crc"));
                }
                if (!data.isNull("n")) {
                    trendingTopics.setN(data.getString("n"));
                }
                trendingTopics.setTopicIds(topicIds);
                List<Topic> subTopics = new ArrayList<>();
                for (String topicId : topicIds) {
                    if (topicMap.containsKey(topicId)) subTopics.add(topicMap.get(topicId));
                }
                trendingTopics.setTimestamp(System.currentTimeMillis());
                CouchbaseManager.getInstance().save(trendingTopics);
            }
            // The parsed tiles replace the current ones. If there are none, nothing is saved and
            // an empty list is returned.
            this.topics = recommendedTopics;
            if (isTopicsEmpty()) {
                return new ArrayList();
            }
            // Saves the tile document through toMap, then each parsed Topic on its own.
            CouchbaseManager.getInstance().save(this);
            CouchbaseManager.getInstance().saveAll(topics);
            return recommendedTopics;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    public boolean isEmptyTile(Section topic) {
        if (topic == null) return true;
        List<String> items = topic.getItems2();
        return items == null || items.isEmpty();
    }

    /**
     * A missing document clears the topics, while a parse failure keeps the previous ones. Main
     * tiles with items are expanded through TopicCache into their sub-topics, and other tiles with
     * items are kept as they are; empty tiles and non-Section entries are dropped. For example, a
     * main tile with items a and b yields the topics for a and b.
     */
    public List getTopics() {
        String key = getKey();
        Map cachedTopics=cacheManager.getDocument(key);
        if (cachedTopics == null) {
            this.topics = new ArrayList();
        } else {

            try {
                List topics = StoryJson.parseTags(new JSONObject((String) cachedTopics.get(getKey())));
                if (cachedTopics.containsKey("lutstpcgids")) {
                    // Restores the save time, so needsReload counts from the last fetch that was
                    // cached.
                    lastLoadTime = (Long) cachedTopics.get("lutstpcgids");
                }
                if (cachedTopics.containsKey("chktpcgids")) {
                    checksum = (String) cachedTopics.get("chktpcgids");
                }
                this.topics = topics;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isTopicsEmpty()) {
            List<Topic> topics = this.topics;
            List flattened = new ArrayList();
            for (Topic topic : topics) {
                if (topic instanceof Section) {
                    Section tile = (Section) topic;
                    if (!isEmptyTile(tile) && tile.isMain()) {
                        flattened.addAll(TopicCache.getInstance(languageCode).fetchTopics(tile.getItems2()));
                    } else {
                        if (!isEmptyTile(tile)) {
                            flattened.add(tile);
                        }
                    }
                }
            }
            return flattened;
        }
        return new ArrayList();
    }

    /**
     * Sets the ids that loadTiles later resolves into topics.
     */
    public void saveTiles(List topicIds) {
        this.tileStore.setIds(topicIds);
    }
}
