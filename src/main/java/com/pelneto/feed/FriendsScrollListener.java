/*
 * EndlessScrollListener calls loadMore with the next page number as the list nears its end. This
 * subclass starts a FriendsLoadTask for that page on the shared executor unless the search box
 * holds text. The page is logged either way.
 */
package com.pelneto.feed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pelneto.activities.ui.EndlessScrollListener;
import com.pelneto.executors.HttpClient;

/**
 * Paging listener for the friends list that loads the next page only while no search is active.
 */
class FriendsScrollListener extends EndlessScrollListener {
    final FriendsFragment owner;

    FriendsScrollListener(FriendsFragment friendsFragment, LinearLayoutManager linearLayoutManager) {
        super(linearLayoutManager);
        this.owner = friendsFragment;
    }

    @Override // com.pelneto.activities.ui.EndlessScrollListener
    public void loadMore(int page, int totalCount) {
        // Built before the check, so the log line below records every request, including the ones
        // that are skipped.
        String str = "Page no:: " + page + " totalCount " + totalCount;
        // With search text present, the list holds search results, so appending the next page of
        // friends would mix two kinds of result.
        if (TextUtils.isEmpty(this.owner.searchBox.getText().toString())) {
            // The fragment fills both of the first two arguments; page selects which page is
            // fetched.
            AsyncTask friendsLoadTask = new FriendsLoadTask(this.owner, this.owner, page);
            // Executor setup must run before the network executor field is read.
            HttpClient.init();
            friendsLoadTask.executeOnExecutor(HttpClient.executor, new String[0]);
        }
        Log.d("EndlessScrollListener", str);
    }
}
