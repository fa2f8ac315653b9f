/*
 * Moves an API completion onto the UI thread by posting a UiThreadRunnable through the host
 * activity, and skips the completion when no activity is attached.
 */
package com.pelneto.feed;


class UiThreadCallback implements com.pelneto.tasks.ApiClient.ActionCallback {
    final FeedFragment fragment;

    UiThreadCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        if (fragment.hostActivity == null)
            return;
        fragment.hostActivity.runOnUiThread(new UiThreadRunnable(this));
    }
}
