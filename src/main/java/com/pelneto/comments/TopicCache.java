/*
 * Looks up topics by id, first in the local document store and then, for ids the store lacks, from
 * the topics API, saving fetched topics back to the store. Instances are shared per country code
 * and locale through a static map. Each getInstance call resets the returned instance's lang
 * field, which feeds the l parameter of the next request. fetchTopics does the work for a list of
 * ids, getTopic wraps it for one id, and getCachedTopic reads the store alone.
 */
package com.pelneto.comments;

import android.net.Uri;
import android.text.TextUtils;

import com.pelneto.config.ApiConfig;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Topic;
import com.pelneto.executors.HttpClient;
import com.pelneto.executors.NameCount;
import com.pelneto.executors.RequestConfig;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicCache {

    static Map cache = new HashMap();
    String lang = null;

    public static TopicCache getInstance(String locale) {
        // An empty or null locale is replaced by Strings.getLanguage before the key is built.
        if (TextUtils.isEmpty(locale)) {
            locale = Strings.getLanguage();
        }
        String key = SettingsModel.getInstance().getSettings().getCountryCode() + "-" + locale;
        if (cache.containsKey(key)) {
            TopicCache instance = (TopicCache) cache.get(key);
            instance.lang = locale;
            return instance;
        } else {
            TopicCache instance = new TopicCache();
            instance.lang = locale;
            cache.put(key, instance);
            return instance;
        }
    }

    /**
     * Returns null for a null list; otherwise a list with no nulls, in input order for found ids,
     * followed by any fetched topics whose ids were not requested.
     */
    public List fetchTopics(List<String> list) {
        if (list == null) {
            return null;
        }
        List<String> missing = new ArrayList<>();
        LinkedHashMap<String, Topic> results = new LinkedHashMap<>();

        List<String> keyList = new ArrayList<>();
        for (String name : list) {
            Topic keyObject = new Topic();
            keyObject.setTopicId(name);
            keyList.add(keyObject.getKey());
        }
        Map<String, Map<String, Object>> info = CouchbaseManager.getInstance().getDocuments(keyList);
        Map<String, Topic> parsedInfo = null;
        if (info != null) {
            parsedInfo = new HashMap<>();
            for (int i = 0; i < keyList.size(); i++) {
                if (info.containsKey(keyList.get(i))) {
                    Map<String, Object> map = info.get(keyList.get(i));
                    // Each stored document goes through parseTopic, and a null result counts as
                    // missing below; duplicate ids share one entry in results but appear twice in
                    // missing.
                    Topic cachedValue = android.support.v4.media.session.MiscUtils.parseTopic(map);
                    parsedInfo.put(list.get(i), cachedValue);
                }
            }
        }
        for (String name : list) {
            Topic cachedValue = null;
            if (parsedInfo != null) {
                cachedValue = parsedInfo.get(name);
            }
            if (cachedValue == null) {
                results.put(name, null);
                missing.add(name);
            } else {
                results.put(name, cachedValue);
            }

        }
        if (!missing.isEmpty()) {
            List<Topic> authorInfos = null;
            try {
                Uri.Builder builder = new Uri.Builder();
                // The base URL is built here from ApiConfig, with l set to this instance's lang,
                // sl to the second language and g to the country code; a branded app flavor adds
                // wlid.
                builder.scheme(ApiConfig.scheme).encodedAuthority(ApiConfig.authority).appendQueryParameter("l", lang)
                        .appendQueryParameter("sl", SettingsModel.getInstance().getSettings().getSecondLanguage()).appendQueryParameter("g", SettingsModel.getInstance().getSettings().getCountryCode());
                builder.appendPath("api").appendPath("v2").appendPath("topics").appendPath("get");
                if (AppFlavor.getInstance().isBranded()) {
                    builder.appendQueryParameter("wlid", AppFlavor.getInstance().getAppCode());
                }
                for (String name : missing) {
                    builder.appendQueryParameter("tpI", name);
                }
                String request = builder.build().toString();
                RequestConfig config = new RequestConfig();
                config.setUrl(request);
                config.setMethod("GET");
                NameCount response = HttpClient.getInstance().execute(config);
                // Only a response whose count equals 200 is parsed; its name holds JSON with the
                // topics under d.tpL.
                if (response != null && response.getCount() == 200) {
                    JSONObject responseObject = new JSONObject(response.getName());
                    JSONArray infoArray = responseObject.getJSONObject("d").getJSONArray("tpL");
                    List<Topic> topics = android.support.v4.media.session.MiscUtils.postMetasToTopics(android.support.v4.media.session.MiscUtils.parsePostMetas(infoArray));
                    CouchbaseManager.getInstance().saveAll(topics);
                    // only kept once they were stored
                    authorInfos = topics;
                }

            } catch (Exception e) {
                // A failed request, parse or save is printed and leaves authorInfos null, so only
                // store hits are returned.
                e.printStackTrace();
            }
            if (authorInfos != null) {
                for (Topic info1 : authorInfos) {
                    // For [a, b] with only a stored, results starts as {a: A, b: null}; a fetched
                    // topic with id b fills the placeholder, giving [A, B].
                    results.put(info1.getTopicId(), info1);
                }
            }
        }
        List<Topic> finalList = new ArrayList<>(results.values());
        StringUtils.removeNulls(finalList);
        return finalList;
    }

    public Topic getTopic(String topicId) {
        List<String> list = new ArrayList<>();
        list.add(topicId);
        // fetchTopics returns a list for the non-null list built here, so null comes back only
        // when the topic was neither stored nor fetched.
        List<Topic> finalList = fetchTopics(list);
        if (!finalList.isEmpty()) {
            return finalList.get(0);
        } else
            return null;

    }

    public Topic getCachedTopic(String topicId) {
        Topic keyObject = new Topic();
        keyObject.setTopicId(topicId);
        // Reads the store only and makes no network request, so an id not yet saved is not looked
        // up remotely.
        return android.support.v4.media.session.MiscUtils.parseTopic(CouchbaseManager.getInstance().getDocument(keyObject.getKey()));
    }
}
