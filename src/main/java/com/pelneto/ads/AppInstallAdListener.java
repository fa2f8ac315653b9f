/*
 * Success callback for app-install native ads. It stores the ad on the entry under its map key and
 * reports state 3 with the request's start time, but sends no analytics or listener notice.
 */
package com.pelneto.ads;

import com.google.android.gms.ads.formats.NativeAppInstallAd;

class AppInstallAdListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {

    final AdMobAdsPool pool;
    final String mapKey;
    final long startTime;

    AppInstallAdListener(AdMobAdsPool pool, String mapKey, long startTime) {
        this.pool = pool;
        this.mapKey = mapKey;
        this.startTime = startTime;
    }

    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
        // Relies on loadAd2 having stored the entry before the load started.
        AdEntry entry = pool.adEntries.get(mapKey);
        entry.appInstallAd = nativeAppInstallAd;
        pool.adEntries.put(mapKey, entry);
        pool.updateAdStatus(mapKey, startTime, 3);
    }
}
