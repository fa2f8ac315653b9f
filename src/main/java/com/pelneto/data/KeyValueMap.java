/*
 * Pairs a key list with a parallel value list and, on the first getMap call, builds a TreeMap
 * sorted by key. Later getMap calls return that cached map until setMap replaces it.
 */
package com.pelneto.data;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.pelneto.util.StringUtils;

public class KeyValueMap {
    private List keys;
    private List values;
    private Map map;


    public void setValues(List values) {
        this.values = values;
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }

    public Map getMap() {
        if(map==null){
            final Map map = new TreeMap();
            if(StringUtils.isNotEmpty(values)){
                for(int i=0; i<values.size();i++){
                    if(values.get(i)!=null){
                        // Null values are skipped, and the key list must be at least as long as
                        // the value list.
                        map.put(keys.get(i),values.get(i));
                    }

                }
            }
            setMap(map);
        }
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
