/*
 * Success callback for content native ads. It stores the ad on the entry under its map key and
 * reports state 3 with the start time, but sends no analytics or notice.
 */
package com.pelneto.ads;

import com.google.android.gms.ads.formats.NativeContentAd;

class ContentAdListener implements NativeContentAd.OnContentAdLoadedListener {

    final AdMobAdsPool pool;
    final String mapKey;
    final long startTime;

    ContentAdListener(AdMobAdsPool pool, String mapKey, long startTime) {
        this.pool = pool;
        this.mapKey = mapKey;
        this.startTime = startTime;
    }

    @Override
    public void onContentAdLoaded(NativeContentAd nativeContentAd) {
        // The entry has to exist here because loadAd2 stored it before the load started.
        AdEntry entry = pool.adEntries.get(mapKey);
        entry.contentAd = nativeContentAd;
        pool.adEntries.put(mapKey, entry);
        pool.updateAdStatus(mapKey, startTime, 3);
    }
}
