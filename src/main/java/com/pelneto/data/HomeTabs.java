/*
 * Loads and saves the home screen's tab list as one Couchbase document keyed by the shared prefix
 * plus "-PhomeTabs", with the tabs held as a JSON array string under that same key.
 * ensureForYouTab reads the stored tabs, then enables the "sforyou" tab or inserts it, and saves
 * the whole list back only when it changed. The Context is passed to TabLoader for serialising and
 * is used for the default tab title.
 */
package com.pelneto.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.comments.TabLoader;
import com.pelneto.util.StringUtils;
import com.pelneto.helpers.Strings;

public class HomeTabs implements Cacheable {
    List tabs = new ArrayList();
    Context context;

    public HomeTabs(List tabs, Context context) {
        this.tabs = tabs;
        this.context = context;
    }

    public HomeTabs(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no document exists, or when the stored string is not a valid JSON array,
     * in which case the JSONException is printed.
     */
    public List loadTabs() {
        List tabs = null;
        final Map tabsDoc = CouchbaseManager.getInstance().getDocument(getKey());
        if (tabsDoc == null) {
            return null;
        }

        try {
            tabs = TabLoader.parseTabs(new JSONArray((String) tabsDoc.get(getKey())));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tabs;
    }

    public void ensureForYouTab() {
        final List tabs = loadTabs();
        if (StringUtils.isEmpty(tabs)) {
            return;
        }

        // Kept in the field because save(this) serialises this.tabs through toMap.
        this.tabs = tabs;
        boolean needsSave = false; // Did we have to change anything.
        boolean needsInsertion = true; // Set to false once the tab is found.
        for (Object o : this.tabs) {
            final ArticleItem item = (ArticleItem) o;
            if (!item.id.equalsIgnoreCase("sforyou")) {
                continue;
            }

            // A disabled match is enabled and marked for saving; an enabled match only cancels the
            // insertion.
            if (!item.enabled) {
                item.enabled = true;
                needsSave = true;
                needsInsertion = false;
                break;
            }

            needsInsertion = false;
        }

        if (needsInsertion) {
            final Context context = this.context;
            final ArticleItem t = new ArticleItem();
            final ArticleItem forYouTab = t;
            forYouTab.setId("sforyou");
            forYouTab.setSection("myPelneto");
            forYouTab.setEnabled(true);
            forYouTab.setTabType("sforyou");
            forYouTab.setTitle(forYouTab.getDefaultTitle(context));
            // Index 1 places the new tab second, after the first stored tab.
            tabs.add(1, forYouTab);
            needsSave = true;
        }

        if (needsSave && StringUtils.isNotEmpty(tabs)) {
            final CouchbaseManager cm = CouchbaseManager.getInstance();
            cm.save(this);
        }

    }

    @Override
    public String getKey() {
        return Strings.concat(Strings.prefix(), "-PhomeTabs");
    }

    @Override
    public Map toMap() {
        Map tabsMap = new LinkedHashMap();
        tabsMap.put(getKey(), TabLoader.toJsonArray(tabs, context).toString());
        return tabsMap;
    }
}
