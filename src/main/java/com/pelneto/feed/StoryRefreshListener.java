/*
 * Pull-to-refresh handler for the stories screen. It rereads the cached stories first and then
 * starts a server sync, so the sync sends the current cache contents.
 */
package com.pelneto.feed;

class StoryRefreshListener implements androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    final MyStoriesFragment owner;

    StoryRefreshListener(MyStoriesFragment myStoriesFragment) {
        this.owner = myStoriesFragment;
    }

    @Override  // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public void onRefresh() {
        this.owner.loadStories();
        this.owner.syncArticles();
    }
}
