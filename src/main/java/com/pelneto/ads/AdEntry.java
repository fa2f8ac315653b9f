/*
 * One ad request's record in the pool: its start time, a state (created as 1, reused by the pool
 * only at 3), and whichever loaded ad object arrived.
 */
package com.pelneto.ads;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdEntry {
    public UnifiedNativeAd unifiedAd;
    public View view;
    public NativeAppInstallAd appInstallAd;
    public NativeContentAd contentAd;
    long timestamp;
    int state;

    public AdEntry(long timestamp, int state) {
        this.timestamp = timestamp;
        this.state = state;
    }

}
