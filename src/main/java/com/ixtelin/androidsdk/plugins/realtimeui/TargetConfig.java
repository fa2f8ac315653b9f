/*
 * Immutable four-sided box of dp values read from an optional JSON object.
 */
package com.ixtelin.androidsdk.plugins.realtimeui;

import org.json.JSONObject;

/**
 * A box of four dp values around a message's text (its margin or its padding). isRemoved() tells
 * whether the config replaces the layout's own box with this one.
 */
public class TargetConfig {
    private final boolean removed;
    private final int left, top, right, bottom;

    TargetConfig(JSONObject json) {
        // Present JSON, even an empty object, sets removed; a missing box gives false and all
        // zeros.
        removed = json != null;
        JSONObject box = json != null ? json : new JSONObject();
        // Missing sides read as 0, so {"left": 8} gives 8, 0, 0, 0 with removed true.
        left = box.optInt("left");
        top = box.optInt("top");
        right = box.optInt("right");
        bottom = box.optInt("bottom");
    }

    public boolean isRemoved() {
        return removed;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
