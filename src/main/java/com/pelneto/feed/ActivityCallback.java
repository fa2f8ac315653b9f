/*
 * Reacts to the end of an ApiClient article request by posting a RefreshRunnable onto the UI
 * thread of the feed fragment's host activity. The error, message and start callbacks do nothing.
 */
package com.pelneto.feed;


class ActivityCallback implements com.pelneto.tasks.ApiClient.ArticleCallback {
    final FeedFragment fragment;

    ActivityCallback(FeedFragment feedFragment) {
        fragment = feedFragment;
    }

    @Override
    public void onFinish() {
        // With no host activity, such as after the fragment is detached, the finish is dropped.
        if (fragment.hostActivity != null) {
            fragment.hostActivity.runOnUiThread(new RefreshRunnable(this));
        }
    }

    @Override
    public void onError(String str) {

    }

    @Override
    public void onMessage(String str) {

    }

    @Override
    public void onStart() {

    }
}
