// Stand-in for the Google Mobile Ads SDK's internal feature flags, read by zzack and zzacr.
package com.google.android.gms.internal.ads.standin;

/** A flag with its value; the SDK's server-side overrides are not rebuilt. */
public final class Flag {
    private final Object value;

    Flag(Object value) {
        this.value = value;
    }

    public Object a() {
        return value;
    }
}
