package com.pelneto.feed;

import com.pelneto.tasks.ApiClient;

/**
 * When loading finishes, the feed state is moved into the feed fragment on the UI thread.
 */
class LoadCallback implements ApiClient.VoidCallback {
    final FeedFragment fragment;

    LoadCallback(FeedFragment feedFragment) {
        fragment = feedFragment;
    }

    @Override
    public void onLoaded() {
        // With no activity attached the result is dropped.
        if (this.fragment.x() != null) {
            this.fragment.x().runOnUiThread(new UpdateStateRunnable(this));
        }
    }
}
