/*
 * Failure-side listener for a native AdLoader, since successes arrive through the per-format
 * listeners. A failure reports state 2 for the entry, tracks the failed result and notifies with
 * code 3.
 */
package com.pelneto.ads;

import com.google.android.gms.ads.AdListener;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;

class NativeAdListener extends AdListener {

    final AdMobAdsPool pool;
    final String mapKey;
    final long startTime;
    final Post post;

    NativeAdListener(AdMobAdsPool pool, String mapKey, long startTime, Post post) {
        this.pool = pool;
        this.mapKey = mapKey;
        this.startTime = startTime;
        this.post = post;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        pool.updateAdStatus(mapKey, startTime, 2);

        Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_NATIVE", false));

        // Saved posts notify the secondary listener and all others notify the primary one, as in
        // BannerAdListener.
        if (post.isSaved()) {
            pool.notifySecondaryListener(3);
        } else {
            pool.notifyListener(3);
        }
    }

}
