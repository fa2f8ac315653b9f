// Stand-in for the Google Mobile Ads SDK's internal flag read by MiscUtils.logWhenEnabled. The
// served ads library has an unrelated interface of the same name in com.google.android.gms.internal.ads,
// so this one stands in this package.
package com.google.android.gms.internal.ads.standin;

/** Extra ads debug logging: off unless the SDK's flags turn it on. */
public final class zzacr {
    public static final Flag a = new Flag(Boolean.FALSE);

    private zzacr() {
    }
}
