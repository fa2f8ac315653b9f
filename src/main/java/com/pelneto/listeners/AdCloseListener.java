/*
 * A single call with no arguments, made after the ad is gone.
 */
package com.pelneto.listeners;

/**
 * Told when an interstitial ad was closed.
 */
public interface AdCloseListener {

    void onAdClosed();
}
