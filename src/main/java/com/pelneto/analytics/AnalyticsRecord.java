/*
 * Holds one key and data pair as mapped by AnalyticsDao, and turns an event parameter map into
 * JSON text.
 */
package com.pelneto.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsRecord {

    public AnalyticsRecord(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public String key;

    public String data;


    /**
     * Returns null for a null or empty map. Only String, Long, Integer, Boolean and List values
     * are written; other types, such as Double, a nested Map or null, are dropped without notice.
     * For example, {en=appOpen, n=3, x=1.5} gives {"en":"appOpen","n":3}. An entry whose put
     * throws is printed and skipped.
     */
    public static String toJson(Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            JSONObject paramsJsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    if (entry.getValue() instanceof String) {
                        paramsJsonObject.put(entry.getKey(), String.valueOf(entry.getValue()));
                    } else if (entry.getValue() instanceof Long) {
                        paramsJsonObject.put(entry.getKey(), ((Long) entry.getValue()).longValue());
                    } else if (entry.getValue() instanceof Integer) {
                        paramsJsonObject.put(entry.getKey(), ((Integer) entry.getValue()).intValue());
                    } else if (entry.getValue() instanceof Boolean) {
                        paramsJsonObject.put(entry.getKey(), entry.getValue());
                    } else if ((entry.getValue() instanceof ArrayList) || entry.getValue() instanceof List) {
                        paramsJsonObject.put(entry.getKey(), new JSONArray((List) entry.getValue()));
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            return paramsJsonObject.toString();
        } else {
            return null;
        }
    }


}
