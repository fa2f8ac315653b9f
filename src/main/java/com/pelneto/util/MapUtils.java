/*
 * Null-safe emptiness tests for maps: null and empty count alike, and the two positive forms are
 * identical.
 */
package com.pelneto.util;

import java.util.Map;

/**
 * Emptiness checks of maps.
 */
public class MapUtils {

    public static boolean isEmpty(Map map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map map) {
        return !isEmpty(map);
    }

    public static boolean hasEntries(Map map) {
        return !isEmpty(map);
    }
}
