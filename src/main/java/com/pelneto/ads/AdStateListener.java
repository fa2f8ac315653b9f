/*
 * Callbacks that AdsManager registers with a status manager for ad events.
 */
package com.pelneto.ads;

public interface AdStateListener {
    void onAdReady();

    void onAdRefresh();

    void onAdClosed();
}
