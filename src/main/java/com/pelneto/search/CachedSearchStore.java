/*
 * Base for search data cached as one document in the Couchbase store under the subclass's key,
 * holding item and source string lists plus a save timestamp. load pulls the lists back into the
 * shared ListPager, loadTimestamp reads only the timestamp, and isExpired checks that timestamp
 * against a two-hour window. toMap builds the document to save, and subclasses supply the keys and
 * the loading hooks.
 */
package com.pelneto.search;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.couchbase.CouchbaseManager;
import com.pelneto.data.ListPager;
import com.pelneto.helpers.Strings;

public abstract class CachedSearchStore implements Cacheable {
  List items = new ArrayList();
  List sources = new ArrayList();
  ListPager data;

  CouchbaseManager store = CouchbaseManager.getInstance();
  String cacheId = Strings.generateId();
  // two hours
  private long cacheTimeout = 7200000L;
  long lastUpdated = 0;

  public void load() {
    String key = getKey();
    Map m = store.getDocument(key);
    if (m == null) {
      return;
    }

    if (m.containsKey(timestampKey())) {
      // This is the time toMap wrote, not the time of this load.
      lastUpdated = (Long) m.get(timestampKey());
    }

    items = android.support.v4.media.session.MiscUtils.jsonArrayToStrings((JSONArray) m.get(itemsKey()));
    sources = android.support.v4.media.session.MiscUtils.jsonArrayToStrings((JSONArray) m.get(sourcesKey()));
    // The local variable shadows the field, but getSearchData sets the field lazily, so both point
    // at the same pager.
    ListPager data = getSearchData();
    data.setItems(items);
  }

  @Override
  public abstract String getKey();

  public ListPager getSearchData() {
    if (data == null) {
      data = new ListPager();
    }
    return data;
  }

  public abstract void refresh();

  public abstract List onItemsLoaded(List data);

  public abstract String itemsKey();

  public abstract String sourcesKey();

  public abstract String timestampKey();

  public abstract List createItems();

  public boolean isExpired() {
    // A lastUpdated of 0, when no timestamp was read, always counts as expired; a save three hours
    // ago gives 10,800,000 ms, which is over the 7,200,000 limit.
    long diff = System.currentTimeMillis() - lastUpdated;
    return diff >= cacheTimeout;
  }

  public void loadTimestamp() {
    String key = getKey();
    Map m = store.getDocument(key);
    if (m == null) {
      return;
    }

    if (m.containsKey(timestampKey())) {
      lastUpdated = (Long) m.get(timestampKey());
    }
  }

  @Override
  public Map toMap() {
    Map outer = new LinkedHashMap();
    outer.put(itemsKey(), items);
    outer.put(sourcesKey(), sources);
    // This save-time stamp is what load and loadTimestamp later read back into lastUpdated.
    outer.put(timestampKey(), System.currentTimeMillis());
    return outer;
  }
}
