/*
 * Parses the JSON string given at construction and, when it has a top-level "d" object, reads that
 * object's "tpL" array. An empty or null string returns at once.
 */
package com.pelneto.feed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ParseTopicsRunnable implements Runnable {
    final String json;

    ParseTopicsRunnable(MagazineListFragment fragment, String str) {
        json = str;
    }

    @Override
    public void run() {
        try {
            if (TextUtils.isEmpty(this.json)) {
                return;
            }

            JSONObject jsobj = new JSONObject(this.json);
            JSONArray jsonArray = null;
            // For example, {"d":{}} leaves jsonArray null because "d" has no "tpL" key.
            if (jsobj.has("d")) {
                JSONObject jObj = jsobj.getJSONObject("d");
                if (jObj == null || !jObj.has("tpL")) {
                    jsonArray = null;
                } else {
                    jsonArray = jObj.getJSONArray("tpL");
                }
            }

            if (jsonArray != null) {
                jsonArray.length();
            }
        } catch (Exception e) {
            // Malformed JSON, or a "d" or "tpL" value of the wrong type, raises an exception that
            // is printed and swallowed.
            e.printStackTrace();
        }
    }
}
