/*
 * Caches up to 150 search entries under the key "shareSearch" together with the time they were
 * set; toMap writes both and fromMap reads them back.
 */
package com.pelneto.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.util.StringUtils;

public class SharedSearches implements Cacheable {
	private List searches;
	private long updatedAt;

	public SharedSearches(List searches) {
		if (StringUtils.hasItems(searches)) {
			// subList is a view of the caller's list, so later changes to that list show here;
			// when hasItems is false, searches stays null and updatedAt stays 0.
			this.searches = searches.subList(0, Math.min(150, searches.size()));
			updatedAt = System.currentTimeMillis();
		}
	}

	public List getSearches() {
		return searches;
	}

	@Override
	public String getKey() {
		return "shareSearch";
	}

	@Override
	public Map toMap() {
		Map map = new HashMap<>();
		map.put("shareSearch", searches);
		map.put("upt", updatedAt);
		return map;
	}

	public SharedSearches fromMap(Map map) {
		try {
			searches = android.support.v4.media.session.MiscUtils.jsonArrayToStrings((JSONArray)map.get("shareSearch"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The map must hold "upt" as a Long, whereas a failed searches conversion is only logged.
		updatedAt = (Long)map.get("upt");
		return this;
	}
}
