/*
 * Posted to the UI thread by RefreshCallback; turns off the loading state of that callback's
 * magazine list fragment.
 */
package com.pelneto.feed;

class DisableLoaderRunnable implements Runnable {
    final RefreshCallback fragment;

    DisableLoaderRunnable(RefreshCallback refreshCallback) {
        this.fragment = refreshCallback;
    }

    @Override
    public void run() {
        this.fragment.fragment.setLoading(false);
    }
}
