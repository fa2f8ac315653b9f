/*
 * Keeps, per country and language, the location topic ids the server lists, while the topic
 * objects themselves are read through TopicCache. getCachedTopics resolves ids from memory, or
 * else from the Couchbase document named by getKey. fetchFromServer refreshes the ids unless the
 * server checksum matches, then saves the id document (built by toMap) and the topics. The static
 * checksum is shared by every instance and is carried in each saved document.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.support.v4.media.session.MiscUtils;
import android.util.Log;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.config.ApiConfig;
import com.pelneto.data.UserSettings;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.Preferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationTopicCache implements Cacheable {
    /**
     * Shared instances keyed by country code and language, e.g. "US-hi", filled only by
     * forLanguage.
     */
    private static Map instances = new HashMap();
    String language;
    LocationTopicCache instance = null;

    List topicIds = new ArrayList();

    private CouchbaseManager store = CouchbaseManager.getInstance();
    private static String checksum="";

    /**
     * Returns the one instance for the current country code and lang, registering it on first use,
     * and sets its language each time. The object built first only holds a reference, so clearing
     * its topicIds leaves the returned instance's ids intact.
     */
    public static LocationTopicCache forLanguage(String lang){
        LocationTopicCache tiles = new LocationTopicCache();
        SettingsModel settingsModel=SettingsModel.getInstance();
        UserSettings settings=settingsModel.getSettings();
        String key = settings.getCountryCode()+"-"+lang;

        LocationTopicCache result=null;
        if (instances.containsKey(key)) {
            tiles.instance = (LocationTopicCache) instances.get(key);
            tiles.topicIds = new ArrayList();
            result=tiles.instance;
            result.language=lang;

        } else {
            tiles.instance = new LocationTopicCache();
            tiles.topicIds = new ArrayList();
            result=tiles.instance;
            result.language=lang;

            instances.put(key, result);
        }
        return result;
    }

    public List getCachedTopics(){
        if(hasNoTopicIds()==false){
            TopicCache cache=TopicCache.getInstance(this.language);
            return cache.fetchTopics(topicIds);
        }else{
            String key = getKey();
            // The document is looked up by getKey, and the id array sits inside it under that same
            // key, matching what toMap writes.
            Map topiciIdsMap = store.getDocument(key);
            if (topiciIdsMap == null) {
                topicIds = new ArrayList();
            } else {
                org.json.JSONArray array = (org.json.JSONArray) topiciIdsMap.get(getKey());
                List newtopics = MiscUtils.jsonArrayToStrings(array);
                if (topiciIdsMap.containsKey("lutssrcids")) {
                    long lastupdated = (Long) topiciIdsMap.get("lutssrcids");
                }
                if (topiciIdsMap.containsKey("chksrcids")) {
                    // Restoring the checksum here lets the next fetchFromServer skip parsing when
                    // the server's list has not changed.
                    checksum = (String) topiciIdsMap.get("chksrcids");
                }
                topicIds = newtopics;
            }

            if(hasNoTopicIds()==false){
                TopicCache cache=TopicCache.getInstance(this.language);
                List topics = cache.fetchTopics(topicIds);

                return topics;
            }else{
                // Null rather than an empty list when neither memory nor the store has ids.
                return null;
            }
        }
    }


    public boolean hasNoTopicIds(){
        if(topicIds==null||topicIds.isEmpty()){
            return true;
        }else{
            return false;
        }
    }


    /**
     * Builds the store key from the settings language, not this.language; the country code goes in
     * front only when this.language is "en". Settings language "en", country "US" and language
     * "en" give "US-en-locids", while settings language "hi" with language "hi" gives "hi-locids".
     */
    @Override
    public String getKey() {
        UserSettings settings=SettingsModel.getInstance().getSettings();
        StringBuilder builder=new StringBuilder();
        builder.append(settings.getLanguage()).append("-").append("locids");
        if("en".equals(this.language))
        {
            builder.insert(0,"-");
            builder.insert(0,settings.getCountryCode());
        }
        return builder.toString();
    }
    @Override
    public Map toMap(){
        // With no ids there is no document to build, so null is returned instead of a map.
        if(hasNoTopicIds()==true){
            return null;
        }
        // A LinkedHashMap keeps the ids, the save time and the checksum in that order; lutssrcids
        // and chksrcids are the keys getCachedTopics reads back.
        Map topiciIdsMap = new LinkedHashMap();
        topiciIdsMap.put(this.getKey(), topicIds);
        topiciIdsMap.put("lutssrcids", System.currentTimeMillis());
        topiciIdsMap.put("chksrcids", checksum);
        return topiciIdsMap;
    }

    /**
     * Fetches the location topic list and returns the topic objects; on a non-200 status, a null
     * body, a missing "d" field or any exception it returns an empty list.
     */
    public List fetchFromServer(){
        Log.d("AppTopicsTest ", "From Server");
        try
        {
            Uri.Builder builder = new Uri.Builder();
            builder.scheme(ApiConfig.scheme);
            builder.encodedAuthority(ApiConfig.authority);
            builder.appendQueryParameter("l", language)
                    .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage())
                    .appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
            builder.appendPath("api").appendPath("v2").appendPath("topics").appendPath("list").appendPath("wl")
                    .appendQueryParameter("lI", "pT");
            if (AppFlavor.getInstance().isBranded()) {
                builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
            }
            Preferences mPref=Preferences.getInstance();
            if(mPref.contains("detectedState")){
                builder.appendQueryParameter("detectedState", mPref.getString("detectedState"));
            }
            if(mPref.contains("detectedCity")){
                builder.appendQueryParameter("detectedCity", mPref.getString("detectedCity"));
            }
            String url = builder.build().toString();
            RequestConfig config = new RequestConfig();
            config.setUrl(url);
            config.setMethod("GET");

            HttpClient client = HttpClient.getInstance();
            NameCount nameCount = client.execute(config);
            if(nameCount!=null&&nameCount.getCount()==200)
            {
                String responceJson = nameCount.getName();
                if (responceJson == null)
                {
                    Log.d("TestAppTopics ", "json null");
                    return new ArrayList();
                }

                JSONObject respoce = new JSONObject(responceJson);

                if(!respoce.has("d"))
                {
                    Log.d("TestAppTopics ", "No data");

                    return new ArrayList();
                }

                if (respoce.has("checksum"))
                {
                    String responceChkSum = respoce.getString("checksum");

                    // A match needs ids in memory and a non-empty server checksum equal to the
                    // shared one; then the cached topics are returned and nothing is parsed or
                    // saved. Any other checksum, including an empty one, replaces the shared
                    // value.
                    if(hasNoTopicIds()==false&&responceChkSum!=null&&!responceChkSum.isEmpty()&&responceChkSum.equals(checksum)){
                        List result = TopicCache.getInstance(language).fetchTopics(topicIds);

                        return result;
                    }else{
                        checksum=responceChkSum;
                    }
                }


                JSONObject jsonData = respoce.getJSONObject("d");
                JSONArray array = jsonData.getJSONArray("tpL");
                    if (!jsonData.isNull("tpL"))
                    {
                        Map data = MiscUtils.parseTopicMap(array);
                        List magaList1 = new ArrayList(data.values());
                        // Ids are the map keys, in the order parseTopicMap yields them, and are
                        // set before save(this) so toMap writes the new list.
                        topicIds=new ArrayList(data.keySet());
                        CouchbaseManager.getInstance().save(this);
                        CouchbaseManager.getInstance().saveAll(magaList1);
                        return magaList1;
                    }

                return null;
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
        return new ArrayList();
    }
}
