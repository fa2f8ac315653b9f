/*
 * Hands the suggestion response body (getName) to MagazineListFragment.runOnUi for the watcher's
 * fragment. This happens only when getCount() is 200; a null response or any other count is
 * ignored.
 */
package com.pelneto.feed;

import com.pelneto.executors.NameCount;
import com.pelneto.tasks.ApiClient.ResponseCallback;

class LinkResponseCallback implements ResponseCallback {
    final SuggestionRunnable owner;

    LinkResponseCallback(SuggestionRunnable runnable) {
        this.owner = runnable;
    }

    @Override
    public void onResponse(NameCount response) {
        if (response != null && response.getCount() == 200) {
            MagazineListFragment.runOnUi(this.owner.watcher.fragment, response.getName());
        }
    }
}
