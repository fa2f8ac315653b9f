/*
 * Holds one settings string together with a user id and its creation time in milliseconds, and
 * flattens it into a cache map. The string is stored under a key built from the user id, or under
 * a shared global key when the id is empty. The timestamp is stored under "upt". restoreFrom reads
 * the string back by that same key, so userId must equal the id used when the map was written.
 */
package com.pelneto.comments;

import com.pelneto.couchbase.Cacheable;
import com.pelneto.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import com.pelneto.helpers.Strings;

public class SettingsCacheEntry implements Cacheable {

    String value;

    public  SettingsCacheEntry(String value, String uId){
        this.value = value;
        this.updatedAt = System.currentTimeMillis();
        this.userId = uId;
    }

    private String userId;
    long updatedAt;
    @Override
    public String getKey() {
        if(StringUtils.isNotEmpty(userId)){
            return Strings.builder("vsc-").append(userId).toString();
        }else{
            return "vsc-GLOBAL";
        }
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        map.put(getKey(), this.value);

        map.put("upt", this.updatedAt);
        return map;

    }

    public SettingsCacheEntry restoreFrom(Map map) {
        this.value = (String) map.get(this.getKey());

        this.updatedAt = (Long) map.get("upt");
        return this;
    }
}
