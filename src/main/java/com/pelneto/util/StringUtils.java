package com.pelneto.util;

import java.util.Collection;

/**
 * Emptiness checks of strings and collections.
 */
public class StringUtils {

    public static boolean isNotEmpty(Collection collection) {
        return collection != null && !collection.isEmpty();
    }
}
