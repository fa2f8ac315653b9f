/*
 * Pairs each view mode with the lowercase string returned by getValue.
 */
package com.pelneto.data;

public enum ViewMode {
    LIST("list"), CARD("card"), SCROLL("scroll");

    private String value;

    ViewMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
