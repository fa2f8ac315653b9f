/*
 * Pairs each scroll mode with the lowercase string returned by getValue.
 */
package com.pelneto.data;

public enum ScrollMode {
    FLICK("flick"), SCROLL("scroll");

    private String value;

    ScrollMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
