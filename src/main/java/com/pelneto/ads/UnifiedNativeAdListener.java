/*
 * Success callback for unified native ads: it stores the ad on the entry under its map key,
 * reports state 3, tracks a successful native result and notifies with code 1.
 */
package com.pelneto.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;

class UnifiedNativeAdListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    final AdMobAdsPool pool;
    final String mapKey;
    final long startTime;
    final Post post;

    UnifiedNativeAdListener(AdMobAdsPool pool, String mapKey, long startTime, Post post) {
        this.pool = pool;
        this.mapKey = mapKey;
        this.startTime = startTime;
        this.post = post;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        // If anything throws, such as a missing entry, the trace is printed and the later steps
        // are skipped, so no analytics or notice is sent.
        try {
            AdEntry entry = pool.adEntries.get(mapKey);
            entry.unifiedAd = unifiedNativeAd;
            pool.adEntries.put(mapKey, entry);
            pool.updateAdStatus(mapKey, startTime, 3);

            Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_NATIVE", true));

            // Saved posts notify the secondary listener and others the primary one.
            if (post.isSaved()) {
                pool.notifySecondaryListener(1);
            } else {
                pool.notifyListener(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
