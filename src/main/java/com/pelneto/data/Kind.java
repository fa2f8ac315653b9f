/*
 * Gives each kind a fixed integer code held in its own field, apart from the enum's ordinal.
 */
package com.pelneto.data;

/**
 * What a post's meta entry stands for, coded in bits 8-12 of its flags (see PostMeta.getType).
 * Codes are persisted, so keep the numbers stable when adding kinds.
 */
public enum Kind {
    NONE(0),
    TOPIC(1),
    CATEGORY(2),
    GROUP(3),
    SOURCE(4);

    private final int code;

    Kind(int code) {
        this.code = code;
    }

    /**
     * Returns a fresh array of all kinds in declaration order; changing it does not change the
     * enum.
     */
    public static Kind[] copyValues() {
        return values().clone();
    }

    public int getCode() {
        return code;
    }
}
