/*
 * Keeps an ordered list of up to five followed source ids for each locale and stores it in
 * Couchbase under the getKey value. forLocale returns one cached instance per locale, and its
 * constructor reads the stored list. getRecentIds is the only method that changes the list: it
 * keeps still-followed ids, pads them with other followed sources and returns the topics from
 * TopicCache for that locale. Unlike the magazine and author histories, it does not check the
 * login state.
 */
package com.pelneto.search;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.helpers.Strings;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Language;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TopicCache;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SmrIdHistory implements Cacheable {
    /**
     * Locale to instance, shared by every forLocale caller.
     */
    static Map cache = new HashMap();
    List ids = new ArrayList();
    String locale;
    /**
     * Length cap applied through the first chunk of StringUtils.partition.
     */
    private int maxSize = 5;
    private CouchbaseManager store;

    /**
     * Reads the stored array under the key that toMap writes.
     */
    public SmrIdHistory(String locale) {

        this.store = CouchbaseManager.getInstance();

        this.locale = locale;
        Map docMap = store.getDocument(getKey());

        if (docMap == null) {
            this.ids = new ArrayList();
        } else {
            this.ids = MiscUtils.jsonArrayToStrings((JSONArray) docMap.get(getKey()));
        }
    }

    public static SmrIdHistory forLocale(String locale) {
        // A cache hit returns the existing list without reading storage again.
        if (cache.containsKey(locale)) {
            SmrIdHistory aHistory = (SmrIdHistory) cache.get(locale);
            aHistory.locale = locale;
            return aHistory;
        }

        SmrIdHistory aHistory = new SmrIdHistory(locale);
        aHistory.locale = locale;
        cache.put(locale, aHistory);
        return aHistory;
    }

    @Override
    public String getKey() {
        String finalKey = Strings.join(new StringBuilder(), locale, "-smruids");

        // English keys get the settings language prefix, "<language>-en-smruids"; other locales
        // use "<locale>-smruids".
        if (Language.ENGLISH.getLanguageCode().equals(locale)) {
            finalKey = Strings.join(new StringBuilder().append(SettingsModel.getInstance().getSettings().getLanguage()).append("-"), locale, "-smruids");
        }

        return finalKey;
    }

    @Override
    public Map toMap() {
        // No ids gives null instead of a map.
        if (StringUtils.isEmpty(this.ids)) {
            return null;
        }

        Map map = new LinkedHashMap();

        map.put(getKey(), this.ids);
        return map;
    }

    public List getRecentIds() {
        List interestIds = MyInterests.forUser(AppContext.getContext(), locale).getFollowedSources();

        // Without history, the followed sources become the list in follow order.
        if (StringUtils.isEmpty(this.ids)) {
            this.ids = interestIds;
        } else {
            // Filters the recorded ids down to sources still followed and keeps their order.
            List temp = new ArrayList();
            Iterator mIter = this.ids.iterator();
            while (mIter.hasNext()) {
                String anId = (String) mIter.next();
                if (interestIds.contains(anId)) {
                    temp.add(anId);
                }
            }
            this.ids = temp;
        }

        if (StringUtils.isEmpty(this.ids)) {
            return new ArrayList();
        }

        // Five or more survivors are cut to five and fetched without padding or saving.
        if (this.ids.size() >= this.maxSize) {
            this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            return TopicCache.getInstance(this.locale).fetchTopics(this.ids);
        }

        // Pads with followed sources not yet listed, for example [s2] with follows [s1, s2, s3]
        // becomes [s2, s1, s3].
        List tempIds = new ArrayList();
        Iterator tempIter = interestIds.iterator();
        while (tempIter.hasNext()) {
            String anId = (String) tempIter.next();
            if (!this.ids.contains(anId)) {
                tempIds.add(anId);
            }
        }
        this.ids.addAll(tempIds);
        // The padded list is trimmed to five and saved before the topics are fetched.
        this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
        CouchbaseManager.getInstance().save(this);
        return TopicCache.getInstance(this.locale).fetchTopics(this.ids);
    }
}
