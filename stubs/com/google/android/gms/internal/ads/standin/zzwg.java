// Stand-in for the Google Mobile Ads SDK's internal client entry point that MiscUtils.logTestDevice
// touches before reading the device id. The served ads library has an unrelated interface of the same
// name in com.google.android.gms.internal.ads, so this one stands in this package.
package com.google.android.gms.internal.ads.standin;

/** The ads client; nothing to set up in this stand-in. */
public final class zzwg {
    private zzwg() {
    }

    public static void a() {
    }
}
