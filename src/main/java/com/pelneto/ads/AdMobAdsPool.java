/*
 * Runs AdMob requests for posts, with separate lazily created banner and native singletons that
 * each keep AdEntry records in the inherited adEntries map. loadAd2 derives an ad unit id, a size
 * and a map key from the post's first media item. It reuses a loaded entry, or else stores a fresh
 * entry in state 1 and starts either a banner AdView load or a native AdLoader load. The listener
 * objects carry the map key and start time, so the network callbacks update that same entry later.
 */
package com.pelneto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.pelneto.analytics.Analytics;
import com.pelneto.analytics.AnalyticsEvents;
import com.pelneto.data.MediaItem;
import com.pelneto.data.Post;
import com.pelneto.util.Preferences;

public class AdMobAdsPool extends AdStatusManager {
    private static final String TAG = "AdMobAdsPool";

    private static AdMobAdsPool bannerInstance;
    private static AdMobAdsPool nativeInstance;

    private AdMobAdsPool() {
    }

    /**
     * Only builds and configures the view; loadAd2 starts the load afterwards. The
     * BannerAdListener is bound to the key, start time and post so its callbacks reach this entry,
     * and the timing is only logged.
     */
    private AdView createBannerView(Context context, Post post, final String adUnitId, AdSize adSize1, final String key, final long startTime) {

        Log.i(TAG, "adUnitId: " + adUnitId);

        long innerTriggerTime = System.currentTimeMillis();
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(adUnitId);
        mAdView.setAdSize(adSize1);
        mAdView.setAdListener(new BannerAdListener(this, key, startTime, post));

        long innerCompleteTime = System.currentTimeMillis();
        long innerDifference = innerCompleteTime - innerTriggerTime;
        Log.d(TAG, String.format("Time taken for NEAV creation = %s", innerDifference));

        return mAdView;
    }

    /**
     * Double-checked creation under the class lock; the banner and native pools are distinct
     * instances, so each has its own adEntries map.
     */
    public static AdMobAdsPool getBannerPool() {
        if (bannerInstance == null) {
            synchronized (AdMobAdsPool.class) {
                if (bannerInstance == null) {
                    bannerInstance = new AdMobAdsPool();
                    AdUtils.initAds();
                }
            }
        }

        return bannerInstance;
    }

    public static AdMobAdsPool getNativePool() {
        if (nativeInstance == null) {
            synchronized (AdMobAdsPool.class) {
                if (nativeInstance == null) {
                    nativeInstance = new AdMobAdsPool();
                    AdUtils.initAds();
                }
            }
        }

        return nativeInstance;
    }

    /**
     * Synchronized on the pool, so two calls for the same key cannot both pass the reuse check and
     * create entries at once.
     */
    @Override
    synchronized void loadAd2(Context context, Post post) {
        // Stops early whenever isAdLoaded is true for this post, which the log treats as a request
        // already in flight.
        if (isAdLoaded(context, post)) {
            Log.i(TAG, "MAR: Another ad request already in progress, not making ad request");
            return;
        }

        AdEntry mTempAdEntry;
        // The post's priority picks the ad type: 1 loads a banner, 2 loads native ads, and any
        // other value still stores a new state-1 entry but sends no request.
        int mAdPosition = AdUtils.getAdPosition(post);


        MediaItem firstItem = AdUtils.getFirstItem(post);
        String mAdUnitId = AdUtils.getAdUnitId(firstItem);
        if (TextUtils.isEmpty(mAdUnitId)) {
            Log.i(TAG, "MAR: AdUnitId is empty, not making ad request");
            return;
        }

        AdSize mAdSize = AdUtils.createAdSizeForItem(context, firstItem, mAdPosition);
        if (mAdSize == null) {
            Log.i(TAG, "MAR: AdSize is null, not making ad request");
            return;
        }

        // Equal unit ids and pixel sizes share one entry; for example unit "u1" at 320x50 dp on a
        // density-2 screen gives "u1_640_100".
        String mapKey = AdUtils.buildMapKey(context, mAdUnitId, mAdSize);
        if (TextUtils.isEmpty(mapKey)) {
            Log.i(TAG, "MAR: MapKey is empty, not making ad request");
            return;
        }

        mTempAdEntry = adEntries.get(mapKey);
        boolean mShouldReqNewAd = false;
        // An entry is reused only in state 3 with at least one ad object set; a missing entry, any
        // other state, or a loaded entry holding no ad all lead to a new request.
        if ((mTempAdEntry == null) ||
                !(mTempAdEntry.state == 3 &&
                        (mTempAdEntry.view != null
                                || mTempAdEntry.unifiedAd != null
                                || mTempAdEntry.appInstallAd != null
                                || mTempAdEntry.contentAd != null))) {
            Log.d(TAG, String.format("MAR: AdEntry with mapKey %s is null or its adView is null, creating new AdEntry", mapKey));
            mShouldReqNewAd = true;
        }
        AdLoader mAdLoader;
        if (mShouldReqNewAd) {
            long startTime = System.currentTimeMillis();
            // The entry is stored before the request starts because every listener looks it up
            // with adEntries.get(mapKey); this replaces any earlier entry under the same key.
            mTempAdEntry = new AdEntry(startTime, 1);
            adEntries.put(mapKey, mTempAdEntry);
            if (mAdPosition == 1) {
                AdView mAdView = createBannerView(context, post, mAdUnitId, mAdSize, mapKey, startTime);
                mTempAdEntry.view = mAdView;
                adEntries.put(mapKey, mTempAdEntry);

                AdRequest mAdRequest = createAdRequest();
                mAdView.loadAd(mAdRequest);

                // Each sent request is counted in preferences and tracked with the post id and ad
                // type.
                Preferences.getInstance().onAdRequested();
                Analytics.getInstance().track(AnalyticsEvents.adRequestedParams(post.getId(), "AD_TYPE_BANNER"));
            } else if (mAdPosition == 2) {
                mAdLoader = createNativeLoader(context, post, mAdUnitId, mapKey, startTime);
                AdRequest mAdRequest = createAdRequest();
                mAdLoader.loadAd(mAdRequest);

                Preferences.getInstance().onAdRequested();
                Analytics.getInstance().track(AnalyticsEvents.adRequestedParams(post.getId(), "AD__TYPE_NATIVE"));
            }
        }

    }

    /**
     * One loader accepts three native formats; each success listener writes its own field of the
     * shared entry, while NativeAdListener handles failure. NativeAdOptions are left at their
     * defaults.
     */
    private AdLoader createNativeLoader(Context context, Post post, String adUnitId, String mapKey, long startTime) {
        Log.i(TAG, "adUnitId: " + adUnitId);
        AdLoader adLoader;
        adLoader = new AdLoader.Builder(context, adUnitId)
                .forAppInstallAd(new AppInstallAdListener(this, mapKey, startTime))
                .forContentAd(new ContentAdListener(this, mapKey, startTime))
                .forUnifiedNativeAd(new UnifiedNativeAdListener(this, mapKey, startTime, post))
                .withAdListener(new NativeAdListener(this, mapKey, startTime, post))
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        // Methods in the NativeAdOptions.Builder class can be
                        // used here to specify individual options settings.
                        .build())
                .build();
        return adLoader;
    }

    /**
     * A fresh request with no targeting is built for every load.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

}
