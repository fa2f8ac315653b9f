/*
 * Single-method callback receiving one request's outcome.
 */
package com.ixtelin.androidsdk.core.utils.network;

/**
 * Told the outcome of one request made through NetworkManager.
 */
public interface IxtelinNetworkCallback {
    /**
     * Called once per queued request, on NetworkManager's worker thread.
     */
    void onComplete(NetworkResponse networkResponse);
}
