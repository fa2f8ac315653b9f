/*
 * Builds the eight-value radius array that GradientDrawable expects: an x and y pair per corner,
 * in the order top-left, top-right, bottom-right, bottom-left.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.utils;

/**
 * Corner radii of a button's background for GradientDrawable.setCornerRadii. The flags pick the
 * rounded corners: 1 top-left, 4 top-right, 8 bottom-left, 16 bottom-right (29 all four).
 */
class CornerRadii {

    static float[] forPosition(float radius, int flags) {
        float topLeft = (flags & 1) != 0 ? radius : 0;
        float topRight = (flags & 4) != 0 ? radius : 0;
        float bottomLeft = (flags & 8) != 0 ? radius : 0;
        float bottomRight = (flags & 16) != 0 ? radius : 0;
        // Example: radius 8 with flags 5 (1 + 4) gives {8, 8, 8, 8, 0, 0, 0, 0}, which rounds only
        // the top corners.
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }
}
