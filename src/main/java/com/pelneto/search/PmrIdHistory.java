/*
 * Keeps an ordered list of up to five followed publisher (author) ids for each locale, newest
 * first, and stores it in Couchbase under the getKey value. forLocale returns one cached instance
 * per locale, and its constructor reads the stored list. recordView moves a viewed author to the
 * front, saves and notifies MyInterests listeners. getRecentIds reconciles the list with the
 * followed publishers and returns Author objects through AuthorManager. removeId drops an id and
 * saves the list.
 */
package com.pelneto.search;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.helpers.Strings;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.Author;
import com.pelneto.data.Language;
import com.pelneto.comments.AuthorManager;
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

public class PmrIdHistory implements Cacheable {

    String locale;
    /**
     * Length cap applied by recordView and getRecentIds through the first chunk of
     * StringUtils.partition.
     */
    private int maxSize = 5;
    List ids = new ArrayList();
    private CouchbaseManager store;

    /**
     * Locale to instance, so every forLocale call for a locale shares one id list.
     */
    static Map cache = new HashMap();

    public PmrIdHistory(String locale) {
        this.store = CouchbaseManager.getInstance();

        this.locale = locale;
        // Locale must be set before this read because getKey is built from it; the list sits under
        // the same key inside the document.
        Map docMap = this.store.getDocument(getKey());

        if (docMap == null) {
            this.ids = new ArrayList();
        } else {
            this.ids = MiscUtils.jsonArrayToStrings((JSONArray) docMap.get(getKey()));
        }
    }

    public static PmrIdHistory forLocale(String locale) {
        // Cached instances are returned without reading storage again.
        if (cache.containsKey(locale)) {
            PmrIdHistory aHistory = (PmrIdHistory) cache.get(locale);
            aHistory.locale = locale;
            return aHistory;
        }

        PmrIdHistory aHistory = new PmrIdHistory(locale);
        aHistory.locale = locale;
        cache.put(locale, aHistory);
        return aHistory;
    }

    public void recordView(Object item) {
        if (item instanceof Author) {
            // Views are recorded only for a logged-in session that has a user.
            if (!SessionManager.getInstance().isLoggedIn() || SessionManager.getInstance().getUser() == null) {
                return;
            }

            Author anAuthor = (Author) item;

            // The current user's own author page is not recorded.
            if (Strings.getCurrentUserId().equalsIgnoreCase(anAuthor.getAuthorId())) {
                return;
            }

            String anId = anAuthor.getAuthorId();
            // The id is removed first so it appears at most once; it is re-added at the front only
            // if it is still followed, so [a, b, c] with followed c viewed becomes [c, a, b].
            if (this.ids.contains(anId)) {
                this.ids.remove(anId);
            }

            MyInterests follows = MyInterests.forUser(AppContext.getContext(), locale);
            if (follows.isInterested(anId)) {
                this.ids.add(0, anId);
            }

            // Trimming keeps the five newest and drops the rest.
            if (this.ids.size() > this.maxSize) {
                this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            }

            CouchbaseManager.getInstance().save(this);
            follows.notifyListeners(null, false);
        }
    }

    @Override
    public String getKey() {
        String finalKey = Strings.join(new StringBuilder(), locale, "-pmruids");

        // English keys carry the settings language prefix, "<language>-en-pmruids"; other locales
        // use "<locale>-pmruids".
        if (Language.ENGLISH.getLanguageCode().equals(locale)) {
            finalKey = Strings.join(new StringBuilder().append(SettingsModel.getInstance().getSettings().getLanguage()).append("-"), locale, "-pmruids");
        }

        return finalKey;
    }

    @Override
    public Map toMap() {
        // Returns null instead of a map when there are no ids.
        if (StringUtils.isEmpty(this.ids)) {
            return null;
        }

        Map map = new LinkedHashMap();
        map.put(getKey(), this.ids);
        return map;
    }

    public List getRecentIds() {
        // Logging out clears the history in memory and in storage and returns an empty list.
        if (!SessionManager.getInstance().isLoggedIn()) {
            this.ids = new ArrayList();
            CouchbaseManager.getInstance().save(this);
            return new ArrayList();
        }

        List interestIds = MyInterests.forUser(AppContext.getContext(), locale).getFollowedPublishers();

        if (StringUtils.isEmpty(this.ids)) {
            // With no history, the followed publishers become the list.
            this.ids = interestIds;
        } else {
            // Drops ids of publishers no longer followed and keeps the recorded order.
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

        // Five or more survivors are trimmed to five and loaded without padding.
        if (this.ids.size() >= this.maxSize) {
            this.ids = (List) StringUtils.partition(this.ids, this.maxSize).get(0);
            return new AuthorManager().getAuthors(this.ids);
        }

        // Fewer than five are padded with unlisted followed publishers in follow order, for
        // example [x] with follows [y, x, z] becomes [x, y, z].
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

        return new AuthorManager().getAuthors(this.ids);
    }

    public void removeId(String anId) {
        // Saves only when the id was present and notifies no listeners.
        if (this.ids.contains(anId)) {
            this.ids.remove(anId);
            CouchbaseManager.getInstance().save(this);
        }
    }
}
