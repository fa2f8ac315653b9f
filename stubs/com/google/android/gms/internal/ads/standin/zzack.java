// Stand-in for the Google Mobile Ads SDK's internal flag for verbose logging, read by
// MiscUtils.isVerboseLogging. The served ads library has an unrelated class of the same name in
// com.google.android.gms.internal.ads, so this one stands in this package.
package com.google.android.gms.internal.ads.standin;

/** Verbose ads logging: off unless the SDK's flags turn it on. */
public final class zzack {
    public static final Flag a = new Flag(Boolean.FALSE);

    private zzack() {
    }
}
