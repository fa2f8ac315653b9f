/*
 * Tracks the load state of ads per post in a shared map keyed by a string that AdUtils derives
 * from the context and post. It reports state changes to a primary and a secondary
 * AdStateListener. Subclasses implement loadAd2 and update entries through updateAdStatus, which
 * ignores callbacks for an entry that has since been replaced. Callers read state through
 * isAdLoaded or isAdFailed and claim an entry with takeAd, which removes it from the map.
 * createManager picks the native or banner pool from AdMobAdsPool for a post.
 */
package com.pelneto.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.pelneto.data.Post;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class provides a common base class for ad pools such as {@link AdMobAdsPool}
 *
 */
public abstract class AdStatusManager {

  /**
   * Primary listener; removeListener clears it only when the same instance is passed, so an old
   * listener cannot unregister a newer one.
   */
  private AdStateListener listener = null;
  private AdStateListener secondaryListener = null;
  /**
   * Concurrent because getAdStatus and updateAdStatus are not synchronized and touch the map
   * alongside the synchronized methods.
   */
  protected ConcurrentHashMap<String, AdEntry> adEntries = new ConcurrentHashMap<>();

  AdStatusManager() {
  }

  abstract void loadAd2(Context context, Post post);

  //=== listener ======================
  protected void removeListener(AdStateListener listener) {
    if (this.listener == listener) {
      this.listener = null;
    }
  }

  protected void setSecondaryListener(AdStateListener listener) {
    this.secondaryListener = listener;
  }

  protected void setListener(AdStateListener listener) {
    this.listener = listener;
  }

  // status 1: ready, 2: refresh, 3: failed
  protected void notifySecondaryListener(int adStatus) {
    // Any status other than 1, 2 or 3, including the 0 that getAdStatus returns for a missing
    // entry, produces no callback; a failure (3) sends onAdClosed followed by onAdRefresh.
    if (null != secondaryListener) {
      switch (adStatus) {
        case 2:
          secondaryListener.onAdRefresh();
          break;

        case 1:
          secondaryListener.onAdReady();
          break;

        case 3:
          secondaryListener.onAdClosed();
          secondaryListener.onAdRefresh();
          break;
      }
    }
  }

  synchronized boolean isAdFailed(Context context, Post post) {
    int adStatus = getAdStatus(context, post);
    return adStatus == 3;
  }

  synchronized boolean isAdLoaded(Context context, Post post) {
    int adStatus = getAdStatus(context, post);
    return adStatus == 1;
  }

  protected void notifyListener(int adStatus) {
    if (null != listener) {

      // Same mapping as notifySecondaryListener; the two listeners are notified independently, by
      // whichever of the two methods a subclass calls.
      switch (adStatus) {
        case 2:
          listener.onAdRefresh();
          break;

        case 1:
          listener.onAdReady();
          break;

        case 3:
          listener.onAdClosed();
          listener.onAdRefresh();
          break;
      }
    }
  }

  // returns 0 when no ad entry exists for the post
  protected int getAdStatus(Context context, Post post) {
    int adStatus = 0;
    final String mapKey = AdUtils.getMapKeyForPost(context, post);
    // An empty or null key means the post cannot be looked up, so it is reported as absent instead
    // of being used as a map key.
    if (TextUtils.isEmpty(mapKey)) {
      Log.d("com.pelneto.c.l", String.format("GAS: MapKey %s is empty, returning ad absent status", mapKey));
      return adStatus;
    }

    AdEntry entry = (AdEntry) adEntries.get(mapKey);
    if (null == entry) {
      Log.d("com.pelneto.c.l", String.format("GAS: AdEntry with mapKey %s is null, returning ad absent status", mapKey));
      return adStatus;
    }

    Log.d("com.pelneto.c.l", String.format("GAS: AdEntry with mapKey %s has status %s", mapKey, entry.state));
    return entry.state;
  }

  // Takes ownership of the entry for the post.
  synchronized AdEntry takeAd(Context context, Post post) {
    // Returns null for an empty key or a missing entry, leaving the map unchanged.
    String mapKey = AdUtils.getMapKeyForPost(context, post);
    if (TextUtils.isEmpty(mapKey)) {
      Log.d("com.pelneto.c.l", String.format("RAV: MapKey %s is empty, returning null", mapKey));
      return null;
    }

    final AdEntry entry = (AdEntry) adEntries.get(mapKey);
    if (null == entry) {
      Log.d("com.pelneto.c.l", String.format("RAV: AdEntry with mapKey %s is null, returning null", mapKey));
      return null;
    }

    // A taken entry should necessarily be removed from the map
    //
    adEntries.remove(mapKey);
    return entry;
  }

  // Ad status is updated only if mapKey & creation timestamp
  // are the same as that in recorded entry.
  //
  // Otherwise, it is possible that the record (with same mapKey)
  // is replaced with newer version.
  //
  protected void updateAdStatus(String mapKey, long timestamp, int status) {
    // Example: an entry stored with timestamp 1000 is replaced by a reload stamped 2000; a late
    // callback carrying 1000 hits the mismatch and leaves the newer entry's state alone.
    AdEntry entry = (AdEntry) adEntries.get(mapKey);
    if (null == entry) return;

    if (entry.timestamp != timestamp) return;

    Log.d("com.pelneto.c.l", String.format("UAS: Updating %s status to AdEntry with mapKey %s and creation timestamp %s", status, mapKey, timestamp));
    entry.state = status;
  }

  public static AdStatusManager createManager(Post post) {
    // Only posts that AdUtils counts as holding exactly one ad get a manager; any other count
    // yields null, so callers must check.
    if (AdUtils.getAdCount(post) != 1) return null;

    AdStatusManager mgr;
    if (post.isNativeAd()) {
      mgr = AdMobAdsPool.getNativePool();
    } else {
      mgr = AdMobAdsPool.getBannerPool();
    }

    return mgr;
  }
}
