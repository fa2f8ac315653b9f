/*
 * Caches the tile topics and featured magazines for one language, or for country plus language
 * when the language is English. fetchFromServer downloads the tile topic objects, tile ids,
 * featured magazines and featured ids, saves them and the id document, then notifies the listeners
 * of the current user's MyInterests. loadTopics and loadFilteredTopics serve them back from
 * memory, then from the store, and loadTopics also falls back to the server. lastUpdated and
 * refreshInterval drive shouldReload, and the static checksum, shared by all instances, lets a
 * fetch skip parsing when the server list is unchanged.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Magazine;
import com.pelneto.data.Topic;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;
import com.pelneto.tasks.ApiClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicTileCache implements Cacheable
{
    /**
     * Keyed by lang alone, or by country code and lang for "en", e.g. "hi" or "US-en".
     */
    static Map instances = new HashMap();
    String language;
    TopicTileCache instance = null;

    /**
     * Tile ids from the server's tbT array, stored under getKey and resolved through TopicCache.
     */
    List topicIds = new ArrayList();
    List featuredIds = new ArrayList();
    List topics = new ArrayList();    //topics sent by server
    List filteredTopics = new ArrayList();//featured magazines

    private CouchbaseManager store = CouchbaseManager.getInstance();
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private long refreshInterval = 24 * 60 * 60 * 1000;
    /**
     * Zero until the store or a fetch sets it, so shouldReload is true for a fresh instance.
     */
    private long lastUpdated = 0;
    static String checksum="";

    /**
     * Returns the registered instance for the key, creating it on the first call, and sets its
     * language to lang. The first object built only holds a reference, and clearing its topics
     * does not reach the returned instance.
     */
    public static TopicTileCache forLanguage(String lang)
    {
        TopicTileCache tiles = new TopicTileCache();
        String key = lang;
        if("en".equals(lang))
        {  key= SettingsModel.getInstance().getSettings().getCountryCode()+"-"+lang;}

        TopicTileCache cache=null;
        if (instances.containsKey(key))
        {
            tiles.instance = (TopicTileCache)instances.get(key);
            tiles.topics = new ArrayList();
            cache=tiles.instance;
            cache.setLanguage(lang);

        }
        else
        {
            tiles.instance = new TopicTileCache();
            cache=tiles.instance;
            cache.setLanguage(lang);
            instances.put(key, cache);
        }
        return cache;
    }

    private void setLanguage(String lang)
    {
        language = lang;
    }

    /**
     * Fills topicIds, featuredIds, lastUpdated and the shared checksum from the document under
     * getKey; with no document, both id lists are emptied while lastUpdated and the checksum stay
     * as they were.
     */
    private void loadFromStore()
    {
        String key = getKey();
        Map topicsMap = store.getDocument(key);
        if (topicsMap == null)
        {
            topicIds = new ArrayList();
            featuredIds = new ArrayList();
            return;
        }

        org.json.JSONArray array = (org.json.JSONArray) topicsMap.get(getKey());
        List newtopics = MiscUtils.jsonArrayToStrings(array);
        org.json.JSONArray array2 = (org.json.JSONArray) topicsMap.get("fmzids");
        List filteredFeaturedIds = MiscUtils.jsonArrayToStrings(array2);
        if (topicsMap.containsKey("lutstpcids"))
        {
            lastUpdated = (Long) topicsMap.get("lutstpcids");
        }
        if (topicsMap.containsKey("chktpcids"))
        {
            checksum= (String) topicsMap.get("chktpcids");
        }
        topicIds = newtopics;
        featuredIds = filteredFeaturedIds;
    }

    public boolean hasNoTopicIds()
    {
        if (topicIds == null || topicIds.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * True once a full interval has passed: with lastUpdated 1,000,000 and now 87,400,000 the gap
     * is 86,400,000, which equals refreshInterval and triggers a reload.
     */
    public boolean shouldReload()
    {
        long now = System.currentTimeMillis();
        long lastRefreshed = now - lastUpdated;

        Log.d("RELOADING TILES", " in onstart of topic tiles" + now + "  " + lastUpdated);
        return lastRefreshed >= refreshInterval;
    }

    /**
     * Edits the topic names in place and returns the same topics list, not a copy.
     */
    public List getCleanedTopics()
    {
        for (Object t : topics)
        {
            Topic topic = (Topic) t;
            String name = topic.getTopicName();
            // The pattern is greedy, so it removes everything from the first "(" to the last ")":
            // "Cricket (T20)" becomes "Cricket" and "A (x) B (y)" becomes "A".
            name = name.replaceAll("\\(.+\\)", "").trim();
            topic.setTopicName(name);
        }
        return topics;
    }

    @Override
    public String getKey()
    {
        StringBuilder builder = new StringBuilder();
        UserSettings settings = SettingsModel.getInstance().getSettings();
        // Settings language, then "-dftpcids", prefixed with the country code only when language
        // is "en"; e.g. "US-en-dftpcids".
        builder.append(settings.getLanguage()).append("-").append("dftpcids");
        if("en".equals(language))
        {
            builder.insert(0, "-");
            builder.insert(0, settings.getCountryCode());
        }
        return builder.toString();
    }

    @Override
    public Map toMap()
    {
        // With empty ids the stored ids are read back first, so saving an instance that holds none
        // rewrites what the store holds instead of clearing it.
        if (this.hasNoTopicIds())
        {
            loadFromStore();
        }
        Map topiciIdsMap = new LinkedHashMap();
        topiciIdsMap.put(this.getKey(), topicIds);
        topiciIdsMap.put("fmzids", featuredIds);
        // The save time is always now, not lastUpdated; loadFromStore reads this value back as
        // lastUpdated.
        topiciIdsMap.put("lutstpcids", System.currentTimeMillis());
        topiciIdsMap.put("chktpcids",checksum);
        return topiciIdsMap;
    }


    /**
     * Loads featured magazines from MagazineStore by featuredIds, reloading the ids from the store
     * when empty; if none are found it returns whatever filteredTopics already held.
     */
    public List loadFilteredTopics()
    {
        boolean noFeatured = this.featuredIds == null || this.featuredIds.isEmpty() ? true : false;
        if (noFeatured==false)
        {
            filteredTopics = MagazineStore.getInstance().loadMagazines(this.featuredIds, null);
        }
        else
        {
            loadFromStore();
            noFeatured = this.featuredIds == null || this.featuredIds.isEmpty() ? true : false;
            if (noFeatured==false)
            {
                filteredTopics = MagazineStore.getInstance().loadMagazines(this.featuredIds, null);
            }
        }
        return filteredTopics;
    }


    public List fetchFromServer()
    {
        List loadedTopics = new ArrayList();
        try
        {
            // The base URI comes from AppContext; only the path api/v2/topics/list and lI=tbT are
            // added here.
            Uri.Builder builder = AppContext.getUriBuilder();
            builder.appendPath("api").appendPath("v2").appendPath("topics").appendPath("list")
                .appendQueryParameter("lI", "tbT");
            String url = builder.build().toString();
            RequestConfig config = new RequestConfig();
            config.setUrl(url);
            config.setMethod("GET");

            HttpClient client = HttpClient.getInstance();
            NameCount nameCount = client.execute(config);
            if (nameCount != null && nameCount.getCount() == HttpURLConnection.HTTP_OK)
            {
                String responceJson = nameCount.getName();
                if (responceJson == null)
                {
                    Log.d("TestAppTopics ", "json null");
                    return loadedTopics;
                }

                JSONObject respoce = new JSONObject(responceJson);

                if (!respoce.has("d"))
                {
                    Log.d("TestAppPosts ", "No data");

                    return loadedTopics;
                }

                if (respoce.has("checksum"))
                {
                    String responceChkSum = respoce.getString("checksum");

                    // A matching non-empty checksum with tile ids in memory returns their topics
                    // from TopicCache and leaves lastUpdated, topics and the store untouched.
                    if(hasNoTopicIds()==false&&responceChkSum!=null&&!responceChkSum.isEmpty()&&responceChkSum.equals(checksum)){
                        List result=TopicCache.getInstance(null).fetchTopics(topicIds);
                        return result;
                    }else{
                        checksum=responceChkSum;
                    }
                }

                // Set only when the response is parsed, so a checksum match does not restart the
                // refresh interval.
                lastUpdated = System.currentTimeMillis();

                JSONObject jsonData = respoce.getJSONObject("d");

                if (!jsonData.isNull("tpL"))
                {//incoming topic list
                    JSONArray array = jsonData.getJSONArray("tpL");
                    Map data = MiscUtils.parseTopicMap(array);
                    // The list is replaced, so calling this again does not keep earlier topics.
                    this.topics = new ArrayList(data.values());

                    // Tile ids are read only when tpL is present; each element that fails to read
                    // as a string is skipped, so the new list can be shorter.
                    if (!jsonData.isNull("tbT"))
                    {//tile ids
                        JSONArray topicList = jsonData.getJSONArray("tbT");
                        List topicIds_new = new ArrayList();
                        int length = topicList.length();
                        for (int i = 0; i < length; i++)
                        {
                            try
                            {
                                topicIds_new.add(topicList.getString(i));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        topicIds = topicIds_new;
                    }
                }

                if (!jsonData.isNull("mzL"))
                {//featured magazine list
                    JSONArray magaList = jsonData.getJSONArray("mzL");
                    // Keyed by magazine id: a repeated id keeps its first position but holds the
                    // last parsed magazine. Magazines that fail to parse are dropped silently.
                    Map magazinesMap = new LinkedHashMap();
                    if (magaList != null && magaList.length() >= 0)
                    {
                        int size = magaList.length();
                        for (int index = 0; index < size; index++)
                        {
                            try
                            {
                                Magazine mag = MiscUtils.parseMagazineFromJson(magaList.getJSONObject(index));
                                magazinesMap.put(mag.getMagazineId(), mag);
                            }
                            catch (Exception e){}
                        }
                    }
                    this.filteredTopics = new ArrayList(magazinesMap.values());
                    // Featured ids are updated only inside the mzL branch, so without mzL both
                    // filteredTopics and featuredIds keep their old values.
                    if (!jsonData.isNull("fMIDL"))
                    {//featured ids
                        JSONArray featuredList = jsonData.getJSONArray("fMIDL");
                        List featuredTopicIds = new ArrayList();
                        int length = featuredList.length();
                        for (int i = 0; i < length; i++)
                        {
                            try
                            {
                                featuredTopicIds.add(featuredList.getString(i));
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        featuredIds = featuredTopicIds;
                    }
                }
                //store topics and magazines for later use
                CouchbaseManager.getInstance().save(this);
                // save(this) goes through toMap, so the ids just set are written before the topics
                // and any featured magazines.
                CouchbaseManager.getInstance().saveAll(topics);
                if (StringUtils.isNotEmpty(filteredTopics))
                {
                    CouchbaseManager.getInstance().saveAll(filteredTopics);
                }
                // Listeners registered on the MyInterests for the current settings language are
                // told of the change with a null result.
                String currentLang = SettingsModel.getInstance().getSettings().getLanguage();
                MyInterests myInterests = MyInterests.forUser(AppContext.getContext(), currentLang);
                for (ApiClient.ResultCallback callback : (List<ApiClient.ResultCallback>) myInterests.listeners)
                {
                    callback.onResult(null, false);
                }
                // Returns the whole tpL topic list, not only the tiles named by topicIds; without
                // tpL it is the earlier topics list.
                return topics;
            }
            else
            {
                Log.d("TestAppTopics ", "responce code ");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return loadedTopics;
    }

    /**
     * Tries memory, then the store, then the server, and returns the cleaned topics field; after a
     * failed fetch that is the earlier list, possibly empty.
     */
    public List loadTopics(int limit)
    {
        if (false == hasNoTopicIds())
        {
            TopicCache cache=TopicCache.getInstance(null);
            topics = cache.fetchTopics(topicIds);
            return getCleanedTopics();
        }
        else
        {
            loadFromStore();
            boolean noTopicIds = hasNoTopicIds();
            if (noTopicIds==false)
            {
                TopicCache cache=TopicCache.getInstance(null);
                topics = cache.fetchTopics(topicIds);
                return getCleanedTopics();
            }
        }
        fetchFromServer();
        return getCleanedTopics();
    }

}
