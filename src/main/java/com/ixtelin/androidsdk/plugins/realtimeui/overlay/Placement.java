/*
 * Lists the four sides of a target at which an inline overlay's helper content can be placed.
 */
package com.ixtelin.androidsdk.plugins.realtimeui.overlay;

public enum Placement {
    LEFT("LEFT"),
    RIGHT("RIGHT"),
    TOP("TOP"),
    BOTTOM("BOTTOM");

    Placement(String lEFT) {
    }
}
