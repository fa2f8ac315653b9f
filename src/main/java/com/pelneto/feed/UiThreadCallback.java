package com.pelneto.feed;

import com.pelneto.tasks.ApiClient;

class UiThreadCallback implements ApiClient.ActionCallback {
    final FeedFragment fragment;

    UiThreadCallback(FeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        // With no host activity the callback is dropped, so nothing runs after the fragment is
        // detached.
        if (fragment.getHostActivity() == null)
            return;
        fragment.getHostActivity().runOnUiThread(new UiThreadRunnable(this));
    }
}
