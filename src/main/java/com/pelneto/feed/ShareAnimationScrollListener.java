/*
 * Scroll listener that acts each time the feed comes to rest. It stops share animations at the old
 * and new positions and posts the fragment's scrollResetTask after the shareAnimationTime
 * preference, read in seconds. It shares scrollResetOffset, delayHandler and scrollResetTask with
 * FeedFragment2 and ShareAnimationRunnable, which starts the animation at the stored offset.
 */
package com.pelneto.feed;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.model.ui.CommentViewHolder;
import com.pelneto.util.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Stops share animations of the visible items once scrolling settles and schedules the next one
 */
class ShareAnimationScrollListener extends RecyclerView.OnScrollListener {

    final FeedFragment2 owner;

    ShareAnimationScrollListener(FeedFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int deltaX, int deltaY) {
        super.onScrolled(recyclerView, deltaX, deltaY);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        if (owner.layoutManager == null) return;

        if (owner.feedAdapter == null) return;

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:

                // first holds the last visible position and last holds the first completely
                // visible one. When no row is complete (result -1), last falls back to the first
                // partly visible row.
                int first = ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int last = ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                if (last < 0) {
                    last = ((LinearLayoutManager) owner.recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                }

                // Settling on the same position as before changes nothing, so the running
                // animation and its schedule are kept.
                if (owner.scrollResetOffset == last) {
                    return;
                }

                List<Integer> positions = new ArrayList<>();
                positions.add(owner.scrollResetOffset);
                positions.add(first);
                positions.add(last);

                // Negative entries, such as an initial -1 offset, are skipped; each comment row
                // found has its share animation stopped.
                for (int position : positions) {
                    if (position > -1) {
                        RecyclerView.ViewHolder viewHolder =
                                owner.recyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder instanceof CommentViewHolder) {
                            CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                            owner.delayHandler.removeCallbacks(owner.scrollResetTask);
                            commentViewHolder.getShareAnimator().stop();
                        }
                    }
                }
                owner.scrollResetOffset = last;
                owner.delayHandler.removeCallbacks(owner.scrollResetTask);
                // For example, a preference of 3 posts the task 3000 ms later, after any earlier
                // copy has been removed.
                owner.delayHandler.postDelayed(
                        owner.scrollResetTask, TimeUnit.SECONDS.toMillis(Preferences.getInstance().getLong("shareAnimationTime")));
                break;
        }
    }
}
