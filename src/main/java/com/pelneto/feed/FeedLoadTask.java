/*
 * Fills a FeedFragment's feed data with the stories for page 1 of its current feed in the
 * background, then decides on the UI thread how the fragment follows up. doInBackground works on a
 * clone of the fragment's feed and assigns it to feedData only when it is non-empty. onPostExecute
 * reads the fragment's loadOnResume flag, its view and its arguments.
 */
package com.pelneto.feed;

import android.os.AsyncTask;

import com.pelneto.comments.StoryRepository;
import com.pelneto.data.Feed;

import java.util.List;

class FeedLoadTask extends AsyncTask<String, Void, Void> {
    final FeedFragment owner;
    /**
     * When true, stories are first looked up directly by the page's hashes; otherwise only the
     * per-page lookup below is used.
     */
    private boolean loadStories = false;

    public FeedLoadTask(FeedFragment feedFragment, boolean z) {
        this.owner = feedFragment;
        this.loadStories = z;
    }

    @Override
    protected Void doInBackground(String... strArr) {
        String str = "Cached Feed";
        Feed feed = (Feed) this.owner.feedState.getFeed().clone();
        if (feed != null && !feed.isEmpty()) {
            List stories;
            List hashesPage;
            StringBuilder append = new StringBuilder().append(str).append(" Size ");
            append.append(feed.getHashCount());
            str = append.toString();
            hashesPage = feed.getHashesPage(1);
            if (hashesPage == null) {
                str = str + " Hashes Null";
            } else {
                str = new StringBuilder().append(str).append(" Hashes ").append(hashesPage.size()).toString();
            }
            StoryRepository instance = StoryRepository.getInstance();
            if (this.loadStories) {
                stories = instance.getStories(hashesPage);
            } else {
                stories = null;
            }
            // The per-page lookup by feed type and query is the fallback when the direct lookup is
            // skipped or returns nothing.
            if (stories == null || stories.isEmpty()) {
                stories = instance.getStoriesForPage(hashesPage, this.owner.feedType, feed.getQuery());
            }
            str = new StringBuilder().append(str).append(" Posts ").append(stories.size()).toString();
            feed.setPosts(stories);
            this.owner.feedData = feed;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // A pending resume load wins: refresh is requested, the load runs, and the flag is cleared
        // before the view is tracked.
        if (this.owner.loadOnResume) {
            this.owner.shouldRefresh = true;
            FeedFragment.loadIfVisibleOf(this.owner);
            this.owner.loadOnResume = false;
            this.owner.trackFeedView();
            return;
        } else if (this.owner.getView() == null) {
            FeedFragment.loadIfVisibleOf(this.owner);
            return;
        }
        if (this.owner.getArguments().containsKey("renderView")) {
            this.owner.setUserVisibleHint(true);
        }
    }
}
