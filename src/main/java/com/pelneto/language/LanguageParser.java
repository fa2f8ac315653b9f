/*
 * Turns langinfo JSON into an ordered map of LanguageNode and extracts keys or names from KeyValue
 * lists. parseLanguageMap walks the "langInfo" array, parses each element into a node, and turns
 * each node's "p" array into LanguageItem objects. Each parsing level catches its own exceptions
 * and returns null.
 */
package com.pelneto.language;

import android.util.Log;

import com.pelneto.data.KeyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageParser {
	/**
	 * Missing "langInfo", a non-object element or a node that fails to parse makes the whole
	 * result null.
	 */
	public static Map parseLanguageMap(JSONObject json) {
		try {
			JSONArray languageArray = json.getJSONArray("langInfo");
			Map result = new LinkedHashMap();
			for (int i = 0; i < languageArray.length(); i++) {
				JSONObject subJson = languageArray.getJSONObject(i);
				LanguageNode node = parseLanguage(subJson);
				// Keyed by "i"; a duplicate id replaces the earlier node's value but keeps that
				// node's original position in the order.
				result.put(node.key, node);
			}
			
			return result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * A missing or null "i" or "n" leaves the key or name unset.
	 */
	private static LanguageNode parseLanguage(JSONObject json) {
		try {
			LanguageNode node = new LanguageNode();
			if(!json.isNull("i")) node.key = json.getString("i");
			if(!json.isNull("n")) node.value = json.getString("n");
			// the flag is read but not kept
			if(!json.isNull("f")) json.getInt("f");
			
			// Uses isNull(), so a JSON null "p" leaves the node's sub items unset.
			if(!json.isNull("p")) node.subItems = parseSubItems(json.getJSONArray("p"));
			
			return node;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	private static LanguageItem parseSubItem(JSONObject json) {
		try {
			LanguageItem item = new LanguageItem();
			if(!json.isNull("i")) item.key = json.getString("i");
			if(!json.isNull("n")) item.value = json.getString("n");
			// the type and nested items are read but not kept
			if(!json.isNull("t")) json.getInt("t");
			
			if(!json.isNull("s")) parseSubItems(json.getJSONArray("s"));
			
			return item;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * A sub item that fails to parse is still added as a null entry, so the list length always
	 * matches the array length.
	 */
	private static List parseSubItems(JSONArray itemsArray) {
		try {
			List subitems = new ArrayList();
			for (int i=0; i<itemsArray.length();i++) {
				JSONObject subJson = itemsArray.getJSONObject(i);
				LanguageItem item = parseSubItem(subJson);
				subitems.add(item);
			}
			
			return subitems;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Collects each item's key in order, for example items keyed "en" and "hi" give ["en", "hi"].
	 */
	public static List getLanguageCodes(List items) {
		List result = new ArrayList();
		
		for (KeyValue item : (List<KeyValue>)items) {
			result.add(item.getKey());
		}
		
		return result;
	}
	
	/**
	 * Collects each item's display value in order, keeping null values, and logs each one.
	 */
	public static List getLanguageNames(List items) {
		List result = new ArrayList();
		
		for (KeyValue item : (List<KeyValue>)items) {
			Log.d("languageInfo", String.valueOf(item.getValue()));
			result.add(item.getValue());
		}
		
		return result;
	}
}
