/*
 * Keeps an ordered list of up to five magazine ids for each locale, newest first, limited to
 * magazines the user still follows. The list is stored in Couchbase as one entry under the getKey
 * value. forLocale returns one shared instance per locale, and its constructor reads the stored
 * list. recordView and removeId change the list, save it and notify the user's MyInterests
 * listeners. getRecentIds reconciles the list with the current follows and returns loaded Magazine
 * objects.
 */
package com.pelneto.search;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.helpers.Strings;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Language;
import com.pelneto.data.Magazine;
import com.pelneto.comments.MagazineStore;
import com.pelneto.comments.MyInterests;
import com.pelneto.comments.SessionManager;
import com.pelneto.comments.SettingsModel;
import com.pelneto.util.AppContext;
import com.pelneto.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MmrIdHistory implements Cacheable {

    String locale;
    /**
     * Length cap: recordView and getRecentIds trim to it by keeping the first chunk from
     * StringUtils.partition.
     */
    private int maxSize = 5;
    List ids = new ArrayList();
    private CouchbaseManager store;

    /**
     * Maps locale to its instance so repeated forLocale calls share one in-memory id list.
     */
    static Map cache = new HashMap();

    public MmrIdHistory(String locale) {
        this.store = CouchbaseManager.getInstance();

        this.locale = locale;
        // getKey depends on locale, which is why locale is set first; the list is read back from
        // the document's entry under that same key, which matches what toMap writes.
        Map docMap = store.getDocument(getKey());

        if (docMap == null) {
            this.ids = new ArrayList();
        } else {
            this.ids = MiscUtils.jsonArrayToStrings((JSONArray) docMap.get(getKey()));
        }
    }

    public static MmrIdHistory forLocale(String locale) {
        // A cache hit skips the storage read, so after the first call the in-memory ids are what
        // callers see.
        if (cache.containsKey(locale)) {
            MmrIdHistory aHistory = (MmrIdHistory) cache.get(locale);
            aHistory.locale = locale;
            return aHistory;
        }

        MmrIdHistory aHistory = new MmrIdHistory(locale);
        aHistory.locale = locale;
        cache.put(locale, aHistory);
        return aHistory;
    }

    public void recordView(Object item) {
        if (item instanceof Magazine) {
            // Views are recorded only for a logged-in session with a user object.
            if (!SessionManager.getInstance().isLoggedIn() || SessionManager.getInstance().getUser() == null) {
                return;
            }

            String anId = ((Magazine) item).getMagazineId();
            // The id is removed before reinsertion to keep it unique; a magazine that is no longer
            // followed is only removed and is not added back.
            if (this.ids.contains(anId)) {
                this.ids.remove(anId);
            }

            MyInterests follows = MyInterests.forUser(AppContext.getContext(), locale);
            if (follows.isInterested(anId)) {
                // Inserting at index 0 keeps the newest first, for example [a, b, c] after viewing
                // followed b becomes [b, a, c].
                this.ids.add(0, anId);
            }

            if (this.ids.size() > this.maxSize) {
                // Keeping the first chunk drops the oldest ids; six ids become the first five.
                this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            }

            CouchbaseManager.getInstance().save(this);

            follows.notifyListeners(null, false);
        }
    }

    @Override
    public String getKey() {
        String finalKey = Strings.join(new StringBuilder(), locale, "-mmruids");

        // English keys get the settings language as a prefix, giving "<language>-en-mmruids",
        // while other locales use "<locale>-mmruids".
        if (Language.ENGLISH.getLanguageCode().equals(locale)) {
            finalKey = Strings.join(new StringBuilder().append(SettingsModel.getInstance().getSettings().getLanguage()).append("-"), locale, "-mmruids");
        }

        return finalKey;
    }

    @Override
    public Map toMap() {
        if (StringUtils.isEmpty(this.ids)) {
            // An empty history produces null instead of a map.
            return null;
        }

        Map map = new LinkedHashMap();

        map.put(getKey(), this.ids);
        return map;
    }

    public List getRecentIds() {
        // A logged-out session wipes the history in memory and in storage and returns an empty
        // list.
        if (!SessionManager.getInstance().isLoggedIn()) {
            this.ids = new ArrayList();
            CouchbaseManager.getInstance().save(this);
            return new ArrayList();
        }

        List interestIds = MyInterests.forUser(AppContext.getContext(), locale).getFollowedMembers();

        if (StringUtils.isEmpty(this.ids)) {
            // With no history yet, the followed members themselves become the ordering.
            this.ids = interestIds;
        } else {
            // Keeps only ids that are still followed, in their recorded order.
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

        // When five or more ids survive, the list is trimmed to five and the magazines are loaded
        // without padding.
        if (this.ids.size() >= this.maxSize) {
            this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            return MagazineStore.getInstance().loadMagazines(this.ids, AppContext.getLanguage());
        }

        // Pads with followed ids not yet listed, in follow order, for example ids [a, b] with
        // follows [c, a, d, b, e, f] become [a, b, c, d, e] after the trim.
        List tempIds = new ArrayList();
        Iterator tempIter = interestIds.iterator();
        while (tempIter.hasNext()) {
            String anId = (String) tempIter.next();
            if (!this.ids.contains(anId)) {
                tempIds.add(anId);
            }
        }
        this.ids.addAll(tempIds);

        this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
        CouchbaseManager.getInstance().save(this);

        return MagazineStore.getInstance().loadMagazines(this.ids, AppContext.getLanguage());
    }

    /**
     * Listeners are notified even when the id was absent; the list is saved afterwards.
     */
    public void removeId(String anId) {
        if (this.ids.contains(anId)) {
            this.ids.remove(anId);
        }
        MyInterests follows = MyInterests.forUser(AppContext.getContext(), locale);
        follows.notifyListeners(null, false);

        CouchbaseManager.getInstance().save(this);
    }
}
