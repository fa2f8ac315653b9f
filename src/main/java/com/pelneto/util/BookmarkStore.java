/*
 * Keeps each language's picks in its own insertion-ordered map and points selected at the current
 * language's map. add, remove and the queries therefore act on that language until loadForLanguage
 * switches it. The picks live only in memory in this singleton and are lost with the process.
 */
package com.pelneto.util;

import android.content.Context;

import com.pelneto.comments.SettingsModel;
import com.pelneto.data.CardItem;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The topics picked at onboarding, kept in memory per language and known by their ids, in the
 * order they were picked.
 */
public class BookmarkStore {

    private static BookmarkStore instance;

    private final Map<String, LinkedHashMap<String, CardItem>> byLanguage = new HashMap<String, LinkedHashMap<String, CardItem>>();
    /**
     * Until loadForLanguage is first called, this map is not in byLanguage, so picks made then
     * belong to no language and are dropped by the first switch.
     */
    private LinkedHashMap<String, CardItem> selected = new LinkedHashMap<String, CardItem>();

    public static synchronized BookmarkStore getInstance() {
        if (instance == null) {
            instance = new BookmarkStore();
        }
        return instance;
    }

    /** Makes the language's picks the current ones. */
    public void loadForLanguage(String language) {
        LinkedHashMap<String, CardItem> picks = byLanguage.get(language);
        if (picks == null) {
            picks = new LinkedHashMap<String, CardItem>();
            byLanguage.put(language, picks);
        }
        selected = picks;
    }

    public void add(CardItem item) {
        // Keyed by id, so adding an item whose id is already present replaces the stored item but
        // keeps its original position in the order.
        selected.put(item.getId(), item);
    }

    public void remove(CardItem item) {
        selected.remove(item.getId());
    }

    public boolean contains(CardItem item) {
        return selected.containsKey(item.getId());
    }

    public boolean isSelected(CardItem item) {
        return contains(item);
    }

    public int getCount() {
        return selected.size();
    }

    public int size() {
        return getCount();
    }

    /** The picked topics' ids, as a JSON array. */
    public JSONArray getTopics() {
        return new JSONArray(selected.keySet());
    }

    /** The cities of the settings' language. */
    public List getCities(Context context) {
        return SettingsModel.getInstance().getCities();
    }
}
