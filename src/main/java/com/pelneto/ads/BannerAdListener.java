/*
 * AdListener for banner loads that updates the entry under its map key through the pool. A load
 * reports state 3, tracks a success and notifies with code 1; a failure reports state 2, tracks a
 * failure and notifies with code 3. Open, click and impression events are only tracked.
 */
package com.pelneto.ads;

import com.google.android.gms.ads.AdListener;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.Post;

class BannerAdListener extends AdListener {
    final AdMobAdsPool pool;
    final String mapKey;
    final long startTime;
    final Post post;

    BannerAdListener(AdMobAdsPool pool, String mapKey, long startTime, Post post) {
        this.pool = pool;
        this.mapKey = mapKey;
        this.startTime = startTime;
        this.post = post;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The status is updated before listeners are told, so a listener that checks the pool sees
        // the new state.
        pool.updateAdStatus(mapKey, startTime, 3);
        try {
            // The view is already on the entry from loadAd2, so this only re-stores the same
            // object, and any exception is swallowed.
            AdEntry adEntry = pool.adEntries.get(mapKey);
            pool.adEntries.put(mapKey, adEntry);
        } catch (Exception e) {
        }

        Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_BANNER", true));
        // Saved posts notify the secondary listener, which AdsManager installs when autoLoad is
        // set; all others notify the primary listener.
        if (post.isSaved()) {
            pool.notifySecondaryListener(1);
        } else {
            pool.notifyListener(1);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        pool.updateAdStatus(mapKey, startTime, 2);

        Analytics.getInstance().track(AnalyticsEvents.adRequestResultParams(post.getId(), "AD__TYPE_BANNER", false));

        if (post.isSaved()) {
            pool.notifySecondaryListener(3);
        } else {
            pool.notifyListener(3);
        }
    }

    @Override
    public void onAdOpened() {
        Analytics.getInstance().track(AnalyticsEvents.adRequestParams(post.getId(), "AD__TYPE_BANNER", "adOpened"));
    }

    @Override
    public void onAdClicked() {
        Analytics.getInstance().track(AnalyticsEvents.adRequestParams(post.getId(), "AD__TYPE_BANNER", "adClicked"));
    }

    @Override
    public void onAdImpression() {
        Analytics.getInstance().track(AnalyticsEvents.adRequestParams(post.getId(), "AD__TYPE_BANNER", "adImpression"));
    }
}
