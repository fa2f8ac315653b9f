/*
 * Turns color strings into colors with Color.parseColor. When a string cannot be parsed, each
 * target gets its own fallback: transparent for backgrounds, the view's current color for text and
 * gray for image tints.
 */
package com.ixtelin.androidsdk.plugins.survey;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Applies the survey's configured colors ("#RRGGBB" or "#AARRGGBB" strings): a view's background,
 * a text's color, an icon's tint.
 */
public class Styles {

    /**
     * A color resource as a "#AARRGGBB" string.
     */
    public static String getColorString(Resources resources, int colorRes) {
        // %08X prints the int as unsigned hex with alpha first, so opaque red (0xFFFF0000) comes
        // out as "#FFFF0000".
        return String.format("#%08X", resources.getColor(colorRes, null));
    }

    /**
     * The parsed color, or the fallback when the string is not a color.
     */
    public static int parseColor(String color, int fallback) {
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException | IndexOutOfBoundsException | NullPointerException e) {
            return fallback;
        }
    }

    public static void applyColor(String color, View view) {
        view.setBackgroundColor(parseColor(color, Color.TRANSPARENT));
    }

    public static void applyColor(String color, TextView view) {
        view.setTextColor(parseColor(color, view.getCurrentTextColor()));
    }

    public static void applyColor(String color, ImageView view) {
        view.setColorFilter(parseColor(color, Color.GRAY));
    }
}
