package com.pelneto.activities.ui;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * An implementation of {@link RecyclerView.OnScrollListener} that pages through a list.
 * When the total number of items drops, it resets the page to the starting one.
 * When the last visible item comes within the threshold of the item count, it calls {@link #loadMore} once scrolling is idle.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 6;
    // The current offset index of data you have loaded
    private int currentPage = 1;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    RecyclerView.LayoutManager layoutManager;
    private boolean loadRequested = false;
    private int startingPage = 1;


    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // For grids the threshold is scaled by the span count: 3 spans with a threshold of 6 wait
        // for 18 items.
        this.visibleThreshold = layoutManager.getSpanCount() * visibleThreshold;
    }

    public EndlessScrollListener(GridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = layoutManager.getSpanCount() * visibleThreshold;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // A shrinking list means the data was replaced, so paging restarts. Only an empty list
        // re-enters the waiting state, until items arrive.
        if (totalItemCount < previousTotal) {
            this.currentPage = this.startingPage;
            this.previousTotal = totalItemCount;
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // Growth past the last total marks the pending load as finished.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // This only flags a load request; the load itself runs when scrolling turns idle, so a
        // fling triggers one load.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount) {
            loadRequested = true;
        }
    }

    /**
     * Unlike a shrink, reset sets currentPage to 1 and not to startingPage, and it leaves any
     * pending request in place.
     */
    public void reset() {
        this.loading = false;
        this.currentPage = 1;
        this.previousTotal = 0;
    }

    public void onTop() {

    }

    public void onNotTop() {

    }

    public void onIdle() {

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (loadRequested) {
                loadRequested = false;
                // The page advances before loadMore, so the first load asks for page 2.
                currentPage++;
                // Only growth past the count at this request marks the load as finished.
                previousTotal = layoutManager.getItemCount();
                loadMore(currentPage, layoutManager.getItemCount());
                loading = true;
                Log.d("feedstuck_5", "cp "+currentPage);
            }
            onIdle();
        }
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            if (llm.findFirstCompletelyVisibleItemPosition() == 0) {
                onTop();
            } else {
                onNotTop();
            }
        }
    }

    public abstract void loadMore(int page, int totalItemsCount);

    /**
     * Returns the largest of the spans' last positions, or 0 for an empty array.
     */
    private int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    public void requestLoad() {
        loadRequested = true;
    }
}
