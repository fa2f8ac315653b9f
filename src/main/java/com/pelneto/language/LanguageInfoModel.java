/*
 * Holds the app's language list, loaded from the raw resource langinfo into a static map from
 * language id to LanguageNode. initialize creates the single instance under a lock and loads the
 * map; getInstance returns null until then. Lookups read the shared map, and getLanguages reloads
 * it when it is null. getCurrentLanguage and getCountryCode derive a supported language code and a
 * region code from the device settings and that list.
 */
package com.pelneto.language;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.celebplus.R;
import com.pelneto.analytics.Analytics;
import com.pelneto.comments.SettingsModel;
import com.pelneto.comments.TimezoneDetector;
import com.pelneto.data.Language;
import com.pelneto.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class LanguageInfoModel {
	/**
	 * Static and shared by every caller; set only through setLanguageMap and null when no load has
	 * succeeded yet.
	 */
	private static Map languageMap;
	private static LanguageInfoModel instance;

	private Context context;

	private LanguageInfoModel(Context context) {
		this.context = context;
	}

	public static void initialize(Context context) {
		if (instance == null) {
			synchronized (LanguageInfoModel.class) {
				if (instance == null) {
					instance = new LanguageInfoModel(context);
					// The instance is assigned first because loading stores the map through
					// instance.setLanguageMap.
					loadLanguageInfo(context);
					Log.d("SINGLE_TON", "New LangInfoModel object created");
				}
			}
		}
	}

	private static void loadLanguageInfo(Context context) {
		try {
			String data = ResourceUtils.readRawResource(context, R.raw.langinfo);
			JSONObject json = new JSONObject(data);

			long ts1 = System.currentTimeMillis();
			Log.d("LanguageInfo", String.valueOf(ts1));

			// Timestamps around the parse log the start time and then the elapsed milliseconds.
			instance.setLanguageMap(LanguageParser.parseLanguageMap(json));

			long ts2 = System.currentTimeMillis();
			Log.d("LanguageInfo", String.valueOf(ts2 - ts1));
		} catch (Exception ex) {
			// Any failure, such as an unreadable resource or bad JSON, is reported to Analytics
			// and leaves the map as it was.
			Analytics.reportError();
		}
	}

	public static LanguageInfoModel getInstance() {
		return instance;
	}

	/**
	 * Returns the node's sub-item list, or null when the key is absent; the map must already be
	 * loaded.
	 */
	public List getSubItems(String key) {
		List subitems = null;

		if (languageMap.containsKey(key)) {
			LanguageNode node = (LanguageNode) languageMap.get(key);
			subitems = node.subItems;
		}

		return subitems;
	}

	public void setLanguageMap(Map languageMap) {
		LanguageInfoModel.languageMap = languageMap;
	}

	/**
	 * Returns the node's display name, or null when the key is absent.
	 */
	public String getLanguageName(String key) {
		String name = null;

		if (languageMap.containsKey(key)) {
			LanguageNode node = (LanguageNode) languageMap.get(key);
			name = node.value;
		}

		return name;
	}

	public String getCurrentLanguage() {

		Locale current = Locale.getDefault();
		String lang = current.getLanguage();
		Log.d("TEST LANG", lang);

		try {
			// remove the country name from language for valid language check
			if (!TextUtils.isEmpty(lang) && lang.contains("-")) {
				lang = lang.split("-")[0];
			}
		} catch (Exception ex) {

		}

		// Locale can report Indonesian as "in", while the language list uses "id".
		if (lang.equalsIgnoreCase("in")) {
			lang = "id";
		}

		// Builds the key list from getLanguages, so this can trigger a reload when the map is
		// null.
		List langList = LanguageParser.getLanguageCodes(new ArrayList(
				getLanguages()));
		// A code not in the list falls back to "en", for example "fr" becomes "en" when "fr" is
		// not loaded.
		if (!TextUtils.isEmpty(lang) && langList.contains(lang)) {

		} else {
			lang = "en";
		}

		return lang;
	}

	public List getLanguages() {
		if (languageMap == null) {
			loadLanguageInfo(context);
		}

		// Returns a new list in the map's iteration order, or an empty list when loading failed
		// again.
		return languageMap == null ? new ArrayList() : new ArrayList(
				languageMap.values());
	}

	public String getCountryCode(String code) {

		// The first matching rule wins: Bahasa gives "ID", then the India region gives "IN", then
		// the detected geo, with an empty geo giving "WORLD" and "GB" giving "UK"; for example
		// "US" is returned as "US".
		if (code.equalsIgnoreCase(Language.BAHASA.getLanguageCode())) {
			return "ID";
		} else if (SettingsModel.getInstance().getSettings().isIndiaRegion()) {
			return "IN";
		} else {
			String geo = TimezoneDetector.getInstance().detectGeo(context);
			if (TextUtils.isEmpty(geo)) {
				return "WORLD";
			} else if (geo.equalsIgnoreCase("GB")) {
				return "UK";
			}
			return geo;
		}

	}

}
