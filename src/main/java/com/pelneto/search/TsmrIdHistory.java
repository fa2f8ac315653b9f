/*
 * Keeps a newest-first list of up to ten topic ids for each locale and stores it in Couchbase
 * under the getKey value. forLocale returns one cached instance per locale, and loadIds fills it
 * from storage. addEntry and removeEntry accept only Topic items whose language equals the locale;
 * they save the list and can notify MyInterests listeners. getRecentIds returns at most the five
 * newest ids and reloads from storage first when the list is empty.
 */
package com.pelneto.search;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.helpers.Strings;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Language;
import com.pelneto.data.Topic;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TsmrIdHistory implements Cacheable {

    /**
     * Locale to instance, so callers share one list per locale.
     */
    public static Map cache = new HashMap();
    List ids = new ArrayList();
    String locale;
    /**
     * addEntry keeps up to ten ids, while getRecentIds hands out at most five.
     */
    private int maxSize = 10;
    private CouchbaseManager store;

    public TsmrIdHistory(String locale) {

        this.store = CouchbaseManager.getInstance();

        this.locale = locale;
        // loadIds needs locale already set because the key is derived from it.
        loadIds();
    }

    public static TsmrIdHistory forLocale(String locale) {
        if (cache.containsKey(locale)) {
            TsmrIdHistory aHistory = (TsmrIdHistory) cache.get(locale);
            aHistory.locale = locale;
            return aHistory;
        }

        TsmrIdHistory aHistory = new TsmrIdHistory(locale);
        aHistory.locale = locale;
        cache.put(locale, aHistory);
        return aHistory;
    }

    private void loadIds() {
        String key = getKey();
        Map tempIds = this.store.getDocument(key);

        if (tempIds == null) {
            this.ids = new ArrayList();
            return;
        }

        // The list is read from the document's entry under the same key that toMap writes.
        this.ids = MiscUtils.jsonArrayToStrings((JSONArray) tempIds.get(getKey()));
    }

    @Override
    public String getKey() {
        String finalKey = Strings.join(new StringBuilder(), locale, "-tsmruids");

        // English keys carry the settings language prefix, "<language>-en-tsmruids"; other locales
        // use "<locale>-tsmruids".
        if (Language.ENGLISH.getLanguageCode().equals(locale)) {
            finalKey = Strings.join(new StringBuilder().append(SettingsModel.getInstance().getSettings().getLanguage()).append("-"), locale, "-tsmruids");
        }

        return finalKey;
    }

    @Override
    public Map toMap() {
        // Returns null when empty instead of an empty map.
        if (StringUtils.isEmpty(this.ids)) {
            return null;
        }

        Map map = new LinkedHashMap();

        map.put(getKey(), this.ids);
        return map;
    }

    /**
     * Ignores topics from another language. Removing the last id deletes the stored document,
     * because toMap returns null when ids is empty.
     */
    public void removeEntry(Object item, boolean shouldEmit) {
        if (item instanceof Topic) {
            Topic mag = (Topic) item;

            if (!locale.equals(mag.getLang())) {
                return;
            }

            String id = mag.getTopicId();
            if (this.ids.contains(id)) {
                // A single remaining id is handled by resetting the list and deleting the
                // document; otherwise only that id is removed and the list saved.
                if (this.ids.size() == 1) {
                    this.ids = new ArrayList();
                    CouchbaseManager.getInstance().delete(this);
                } else {
                    this.ids.remove(id);
                    CouchbaseManager.getInstance().save(this);
                }
            }
            MyInterests follows = MyInterests.forUser(AppContext.getContext(), this.locale);
            // Listeners are notified only when shouldEmit is set, whether or not the id was
            // present.
            if (shouldEmit) {
                follows.notifyListeners(null, false);
            }
        }
    }

    public void addEntry(Object item, boolean shouldEmit) {
        if (item instanceof Topic) {
            Topic mag = (Topic) item;

            if (!locale.equals(mag.getLang())) {
                return;
            }

            String id = mag.getTopicId();
            // The id is removed and then put back at the front, so [a, b, c] after adding c
            // becomes [c, a, b].
            if (this.ids.contains(id)) {
                this.ids.remove(id);
            }

            MyInterests follows = MyInterests.forUser(AppContext.getContext(), this.locale);
            this.ids.add(0, id);
            // An eleventh id pushes out the oldest through the first chunk of partition.
            if (this.ids.size() > this.maxSize) {
                this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            }
            CouchbaseManager.getInstance().save(this);
            if (shouldEmit) {
                follows.notifyListeners(null, false);
            }
        }
    }

    public List getRecentIds() {
        // An empty in-memory list is refilled from storage before reading.
        if (StringUtils.isEmpty(this.ids)) {
            loadIds();
        }
        if (StringUtils.isNotEmpty(this.ids)) {
            // ids itself is replaced by its first five entries, so a list of ten is cut to five in
            // memory as well as in the returned value.
            this.ids = this.ids.subList(0, Math.min(5, this.ids.size()));
        }

        return this.ids;
    }
}
