// Stand-in for the Google Mobile Ads SDK's internal ad size value (width, height, fluid), read and
// built by MiscUtils.buildAdSizes and MiscUtils.toAdSize.
package com.google.android.gms.internal.ads;

/** An ad size: width and height in dp, or fluid. */
public class zzdkj {
    public final int a;
    public final int b;
    public final boolean c;

    public zzdkj(int width, int height, boolean fluid) {
        this.a = width;
        this.b = height;
        this.c = fluid;
    }
}
