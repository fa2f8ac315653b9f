/*
 * A cacheable record whose key is its type's lowercase name when the type matches one of three
 * fixed names, ignoring case, and null otherwise; its map holds the value under "sca".
 */
package com.pelneto.data;

import java.util.HashMap;
import java.util.Map;

import com.pelneto.couchbase.Cacheable;

public class ScaEvent implements Cacheable {
    private String value;
    private String type;

    public ScaEvent(String value, String type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public String getKey() {
        if("vscrta".equalsIgnoreCase(type)) {
            return "vscrta";
        } else if("vsclta".equalsIgnoreCase(type)) {
            return "vsclta";
        } else if("vscswf".equalsIgnoreCase(type)) {
            return "vscswf";
        }
        return null;
    }

    @Override
    public Map toMap() {
        Map map = new HashMap();
        map.put("sca", value);
        return map;
    }
}
