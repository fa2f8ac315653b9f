package com.pelneto.feed;

import com.pelneto.tasks.ApiClient;

/**
 * Turns off the topic list's loading state once the action completes.
 */
class RefreshCallback implements ApiClient.ActionCallback {
    final TopicListFragment fragment;

    RefreshCallback(TopicListFragment topicListFragment) {
        this.fragment = topicListFragment;
    }

    @Override
    public void onComplete() {
        // The fragment may be detached by now; with no activity the loader is left as it is.
        if (this.fragment.x() != null) {
            this.fragment.x().runOnUiThread(new DisableLoaderRunnable(this));
        }
    }
}
