/*
 * Two dp constants with no logic and no instances; the code that reads them compares them against
 * the screen height.
 */
package com.pelneto.activities.ui.common;

/**
 * Screen sizes (in dp) that decide how big an ad card may be.
 */
public final class AdCardDimens {
    /** Screens this high or lower get the fixed 300x250 ad. */
    public static final int minScreenHeight = 640;
    /** Height kept free of the ad on taller screens: the toolbar (56dp) and the bottom tabs (56dp). */
    public static final int reservedHeight = 112;

    private AdCardDimens() {
    }
}
