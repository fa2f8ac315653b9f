/*
 * Lists display modes with integer codes; codeOf turns a mode name into its code.
 */
package com.pelneto.data;

import com.pelneto.util.StringUtils;

public enum DisplayMode {
    NONE(0), LIST_VIEW(1), BIG_CARD_VIEW(2);

    private int code;

    DisplayMode(int code) {
        this.code = code;
    }

    /**
     * Compares the text against constant names, ignoring case. "big_card_view" gives 2, while
     * null, empty or unknown text gives NONE's code 0.
     */
    public static int codeOf(String value) {
        DisplayMode result = NONE;

        if (!StringUtils.isNullOrEmpty(value)) {
            for (DisplayMode mode : values().clone()) {
                if (mode.toString().equalsIgnoreCase(value)) {
                    result = mode;
                    break;
                }
            }
        }
        return result.code;
    }

    public static DisplayMode[] all() {
        // Returns a new array each call, so changing it leaves the enum untouched.
        return values().clone();
    }

    public int getCode() {
        return code;
    }
}
