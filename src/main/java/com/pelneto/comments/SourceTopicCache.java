/*
 * Keeps, per country and language, two id lists from one server response: topic ids resolved
 * through TopicCache and source ids resolved as magazines through MagazineStore. Both lists live
 * in one Couchbase document under getKey, with the source ids stored inside it under
 * getSourceIdsKey. getCachedTopics and getSourceTopics each fall back to loadFromStore when their
 * list is empty, getTopics joins their results, and fetchFromServer refreshes both unless the
 * server checksum matches. The static checksum is shared by every instance of this class.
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
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SourceTopicCache implements Cacheable {
    /**
     * Instances keyed by country code and language, filled by forLanguage.
     */
    private static Map instances = new HashMap();
    String language;
    SourceTopicCache instance = null;

    List topicIds = new ArrayList();
    List sourceIds = new ArrayList();

    private CouchbaseManager store = CouchbaseManager.getInstance();
    private static String checksum="";

    /**
     * Returns the registered instance for the current country code and lang, creating it on the
     * first call; either way its language is set to lang. The holder object built first is
     * discarded, so its cleared topicIds never affect the returned instance.
     */
    public static SourceTopicCache forLanguage(String lang)
    {
        SourceTopicCache tiles = new SourceTopicCache();
        SourceTopicCache result=null;
        String key = SettingsModel.getInstance().getSettings().getCountryCode()+"-"+lang;

        if (instances.containsKey(key))
        {
            tiles.instance = (SourceTopicCache)instances.get(key);
            tiles.topicIds=new ArrayList();
            SourceTopicCache instance=tiles.instance;
            instance.setLanguage(lang);
            result = instance;

        }
        else
        {
            tiles.instance = new SourceTopicCache();
            tiles.topicIds = new ArrayList();
            SourceTopicCache instance=tiles.instance;
            instance.setLanguage(lang);
            instances.put(key, instance);
            result = instance;
        }
        return result;
    }

    private void setLanguage(String lang)
    {
        this.language = lang;
    }

    /**
     * Returns the magazines for sourceIds, reloading both id lists from the store when sourceIds
     * is empty; gives an empty list, never null, when there are still none.
     */
    public List getCachedTopics(){
        List result = new ArrayList();
        if(StringUtils.isEmpty(sourceIds)==false){
            result.addAll(MagazineStore.getInstance().loadMagazines(sourceIds, null));
            return result;
        }else{
            loadFromStore();
            if(StringUtils.isEmpty(sourceIds)==false){
                result.addAll(MagazineStore.getInstance().loadMagazines(sourceIds, null));
                return result;
            }else{
                return new ArrayList();
            }
        }
    }

    /**
     * Key for the source id array inside the stored document, built like getKey but ending in
     * "mlids": settings language "en", language "en" and country "US" give "US-en-mlids".
     */
    public String getSourceIdsKey(){
        UserSettings settings=SettingsModel.getInstance().getSettings();
        StringBuilder builder=new StringBuilder();
        builder.append(settings.getLanguage()).append("-").append("mlids");
        if("en".equals(this.language))
        {
            builder.insert(0,"-");
            builder.insert(0,settings.getCountryCode());
        }
        return builder.toString();
    }

    /**
     * Returns the topics for topicIds from TopicCache, after a store reload if the list is empty,
     * and an empty list when no ids are found.
     */
    public List getSourceTopics()
    {
        List result = new ArrayList();
        if (isTopicIdsEmpty() == false)
        {
            result.addAll(TopicCache.getInstance(this.language).fetchTopics(topicIds));
            return result;
        }
        else
        {
            // loadFromStore also replaces sourceIds when a document exists, so this call can
            // change what getCachedTopics returns later.
            loadFromStore();
            boolean noTopicIds = isTopicIdsEmpty();
            if (noTopicIds==false)
            {
                result.addAll(TopicCache.getInstance(this.language).fetchTopics(topicIds));
                return result;
            }
            else
            {
                return new ArrayList();
            }
        }
    }


    public boolean isTopicIdsEmpty(){
        List nullCheckList = this.topicIds;
        boolean noTopicIds = StringUtils.isEmpty(nullCheckList);
        return noTopicIds;
    }

    @Override
    public String getKey()
    {
        UserSettings settings = SettingsModel.getInstance().getSettings();
        StringBuilder builder=new StringBuilder();
        // Settings language, then "-lids", with the country code in front only when this.language
        // is "en"; e.g. "hi-lids" or "US-en-lids".
        builder.append(settings.getLanguage()).append("-").append("lids");
        if("en".equals(this.language))
        {
            builder.insert(0,"-");
            builder.insert(0,settings.getCountryCode());
        }
        return builder.toString();
    }

    @Override
    public Map toMap()
    {
        // The document is skipped (null) whenever topicIds is empty, even if sourceIds holds ids.
        if(isTopicIdsEmpty()==true){
            return null;
        }
        Map topiciIdsMap = new LinkedHashMap();
        topiciIdsMap.put(this.getKey(), topicIds);
        topiciIdsMap.put(this.getSourceIdsKey(), sourceIds);
        topiciIdsMap.put("lutssrcids", System.currentTimeMillis());
        topiciIdsMap.put("chksrcids", checksum);
        return topiciIdsMap;
    }

    /**
     * Requests the list with lI=dT and returns the magazines followed by the topics; a non-200
     * status, a null body, a missing "d" field or an exception yields an empty list.
     */
    public List fetchFromServer(){
        List topics = new ArrayList();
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
                    .appendQueryParameter("lI", "dT");
            if (AppFlavor.getInstance().isBranded()) {
                builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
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
                    return topics;
                }

                JSONObject respoce = new JSONObject(responceJson);

                if(!respoce.has("d"))
                {
                    Log.d("TestAppTopics ", "No data");

                    return topics;
                }

                if (respoce.has("checksum"))
                {
                    String responceChkSum = respoce.getString("checksum");

                    // On a matching non-empty checksum with topic ids in memory, the cached
                    // magazines and topics are returned in that order and nothing is saved;
                    // otherwise the server value becomes the shared checksum before parsing.
                    if(isTopicIdsEmpty()==false&&responceChkSum!=null&&!responceChkSum.isEmpty()&&responceChkSum.equals(checksum)){
                        List result = new ArrayList();

                        result.addAll(getCachedTopics());
                        result.addAll(getSourceTopics());
                        return result;
                    }
                    else
                    {
                        checksum = responceChkSum;
                    }
                }


                List loadedTopics = new ArrayList();
                JSONObject jsonData = respoce.getJSONObject("d");


                // The presence of mIDL gates the magazine step, which then reads both mzL (the
                // magazines saved to the store) and mIDL (the string ids kept as sourceIds).
                if (!jsonData.isNull("mIDL"))
                {
                    JSONArray magaList = jsonData.getJSONArray("mzL");
                    {
                        JSONArray topicList=jsonData.getJSONArray("mIDL");

                        List magaList1 = MiscUtils.parseMagazines(magaList);
                        List signedInSources=MiscUtils.jsonArrayToStrings(topicList);
                        this.sourceIds=signedInSources;
                        CouchbaseManager.getInstance().saveAll(magaList1);

                        loadedTopics.addAll(magaList1);
                    }
                }
                // Without tpL, topicIds keeps its old value and is saved as such.
                if (!jsonData.isNull("tpL"))
                {
                    JSONArray array = jsonData.getJSONArray("tpL");
                    Map data = MiscUtils.parseTopicMap(array);
                    List magaList1 = new ArrayList(data.values());
                    // Topic ids come from the map keys, in the order parseTopicMap gives them.
                    topicIds=new ArrayList(data.keySet());
                    CouchbaseManager.getInstance().saveAll(magaList1);
                    loadedTopics.addAll(magaList1);
                }

                // Registering comes after the ids are set, so toMap sees the new lists.
                CouchbaseManager.getInstance().save(this);
                return loadedTopics;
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
        return topics;
    }

    /**
     * Joins magazines, then topics; getCachedTopics may reload both lists from the store, so
     * getSourceTopics then reads the topicIds that reload set.
     */
    public List getTopics(){
        List topics=new ArrayList();
        topics.addAll(getCachedTopics());
        topics.addAll(getSourceTopics());
        return StringUtils.isEmpty(topics)?new ArrayList():topics;
    }


    /**
     * Reads the document under getKey and fills topicIds, sourceIds and the shared checksum from
     * it. With no document, only topicIds is reset, and sourceIds keeps its current value.
     */
    private void loadFromStore()
    {
        String key = this.getKey();
        Map topiciIdsMap = store.getDocument(key);
        if (topiciIdsMap == null)
        {
            topicIds = new ArrayList();
            return;
        }

        JSONArray array = (JSONArray) topiciIdsMap.get(this.getKey());
        List newtopics = MiscUtils.jsonArrayToStrings(array);
        JSONArray array2 = (JSONArray) topiciIdsMap.get(this.getSourceIdsKey());
        List filteredFeaturedIds=MiscUtils.jsonArrayToStrings(array2);
        if (topiciIdsMap.containsKey("lutssrcids"))
        {
            long lastupdated = (Long) topiciIdsMap.get("lutssrcids");
        }
        if (topiciIdsMap.containsKey("chksrcids"))
        {
            this.checksum= (String) topiciIdsMap.get("chksrcids");
        }
        topicIds = newtopics;
        sourceIds=filteredFeaturedIds;
    }
}
