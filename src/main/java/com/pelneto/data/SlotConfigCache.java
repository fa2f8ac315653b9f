/*
 * Keeps parallel lists of Integer keys and Post values, turns them into a key-ordered map on
 * demand, and hands out an AdConfig per name from overrides, with built-in defaults behind it. The
 * map is built once and kept until refresh, and isExpired judges age from the timestamp given to
 * setTimestamp.
 */
package com.pelneto.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.pelneto.ads.AdConfig;
import com.pelneto.comments.AppFlavor;
import com.pelneto.util.StringUtils;

public class SlotConfigCache {

	private List keys;
	private List values;
	private Map cache;
	public Map overrides;
	private long timestamp = 0L;
	private String tag = "";

	/**
	 * Pairs keys and values by index, so keys needs at least as many entries as values. Null posts
	 * and posts that MiscUtils.isAdvertisement accepts are left out, and a later duplicate key
	 * replaces an earlier one.
	 */
	private Map buildMap() {
		Map map = new TreeMap();
		if (StringUtils.hasItems(values)) {
			for (int i = 0; i < values.size(); i++) {
				Post p = (Post) values.get(i);
				if (p == null || android.support.v4.media.session.MiscUtils.isAdvertisement(p)) {
					continue;
				}
				map.put((Integer) keys.get(i), (Post) values.get(i));
			}
		}
		return map;
	}

	private AdConfig createDefaultConfig() {
		AdConfig adConfig = new AdConfig();
		if (AppFlavor.getInstance().isBranded() && AppFlavor.getInstance().isRegionF()) {
			adConfig.setFirstIndex(10);
		} else {
			adConfig.setFirstIndex(2);
		}
		adConfig.setNativeInterval(10);
		adConfig.setMaxCount(2);
		adConfig.setPeriod(5);
		adConfig.setRepeat(1);
		return adConfig;
	}

	public void setKeys(List keys) {
		this.keys = keys;
	}

	public void setValues(List values) {
		this.values = values;
	}

	/**
	 * @return the cache
	 */
	public Map getMap() {
		// Changes made through setKeys or setValues show here only after refresh rebuilds the map.
		if (cache == null) {
			cache = buildMap();
		}
		return cache;
	}

	/**
	 * @return the values
	 */
	public List<Post> getValues() {
		return values;
	}

	/**
	 * With timestamp t, the cache counts as expired from t + 600000 ms onward; zero means the
	 * timestamp was never set, so the cache never expires.
	 */
	public boolean isExpired() {
		long delta = System.currentTimeMillis() - timestamp;
		if (timestamp == 0) {
			return false;
		}
		// ten minutes
		return delta >= 600000L;
	}

	public void refresh() {
		cache = buildMap();
	}

	public String getTag() {
		return tag;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Looks up s in overrides, then the "g" entry, then a default; with no overrides map at all
	 * the default is returned directly. Each default is a new AdConfig, so changes to it don't
	 * reach other callers.
	 */
	public AdConfig getConfigFor(String s) {
		if (overrides == null) {
			return createDefaultConfig();
		}
		AdConfig adConfig = (AdConfig) overrides.get(s);
		if (adConfig == null) {
			if (overrides == null) {
				adConfig = createDefaultConfig();
			} else {
				adConfig = (AdConfig) overrides.get("g");
				if (adConfig == null) {
					adConfig = createDefaultConfig();
				}
			}
		}

		return adConfig;
	}

	/**
	 * @return the keys
	 */
	public List getKeys() {
		return keys;
	}
}
