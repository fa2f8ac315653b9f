// Stand-in for the Google Mobile Ads SDK's internal ad size parcel that MiscUtils.buildAdSizes builds
// and MiscUtils.toAdSize reads. The served ads library has an unrelated class of the same name in
// com.google.android.gms.internal.ads, so this one stands in this package.
package com.google.android.gms.internal.ads.standin;

import android.content.Context;

import com.google.android.gms.ads.AdSize;

/** The first of the requested ad sizes: its width and height in dp, or fluid. */
public final class zzvh {
    public final int e;
    public final int b;
    public final boolean i;

    public zzvh(Context context, AdSize[] sizes) {
        AdSize first = sizes[0];
        this.i = first.isFluid();
        this.e = first.getWidth();
        this.b = first.getHeight();
    }
}
