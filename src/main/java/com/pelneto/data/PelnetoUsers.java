/*
 * Caches a list of users together with the time it was built, under one fixed key. toMap writes
 * both entries, and fromMap reads them back into this same object and returns it.
 */
package com.pelneto.data;

import android.support.v4.media.session.MiscUtils;

import com.pelneto.couchbase.Cacheable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class PelnetoUsers implements Cacheable {


    private long updateTime;

    public PelnetoUsers(List users) {
        this.users = users;
        this.updateTime = System.currentTimeMillis();
    }


    public List getUsers() {
        return users;
    }

    private List users;


    public Long getUpdateTime() {
        return updateTime;
    }


    @Override
    public Map toMap() {
        Map map = new HashMap<String, Object>();
        map.put("veoozusers",users);
        map.put("upt",updateTime);
        return map;
    }

    public PelnetoUsers fromMap(Map map) {
        try {
            // A value that is not a JSONArray makes the cast throw here. The catch only logs the
            // exception, so users keeps its old value.
            this.users = MiscUtils.jsonArrayToStrings((JSONArray) map.get("veoozusers"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Expects the entry to be a Long; when the entry is missing, unboxing it throws.
        this.updateTime = (Long) map.get("upt");
        return this;
    }

    @Override
    public String getKey() {
        // Every instance returns this same key.
        return "veoozusers";
    }
}
