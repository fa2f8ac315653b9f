/*
 * When an ApiClient task completes, posts an UpdateStateRunnable onto the UI thread of the feed
 * fragment's activity; a detached fragment gets nothing.
 */
package com.pelneto.feed;


class LoadCallback implements com.pelneto.tasks.ApiClient.VoidCallback {
    final FeedFragment fragment;

    LoadCallback(FeedFragment feedFragment) {
        fragment = feedFragment;
    }

    @Override
    public void onComplete() {
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new UpdateStateRunnable(this));
        }
    }
}
