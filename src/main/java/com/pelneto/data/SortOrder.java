/*
 * Lists sort orders with integer codes; codeOf turns an order name into its code.
 */
package com.pelneto.data;

import com.pelneto.util.StringUtils;

public enum SortOrder {
    NONE(0), SORT_BY_TIME(1), SORT_BY_ADDED(2);

    private int code;

    SortOrder(int code) {
        this.code = code;
    }

    /**
     * Compares the text against constant names, ignoring case. "sort_by_added" gives 2, while
     * null, empty or unknown text gives NONE's code 0.
     */
    public static int codeOf(String value) {
        SortOrder result = NONE;

        if (!StringUtils.isNullOrEmpty(value)) {
            for (SortOrder sort : values().clone()) {
                if (sort.toString().equalsIgnoreCase(value)) {
                    result = sort;
                    break;
                }
            }
        }
        return result.code;
    }

    public static SortOrder[] all() {
        return values().clone();
    }

    public int getCode() {
        return code;
    }
}
