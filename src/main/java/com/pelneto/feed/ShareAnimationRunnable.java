/*
 * Delayed task that starts the share animation of the comment row at the fragment's
 * scrollResetOffset, which ShareAnimationScrollListener stores when scrolling settles. It stops
 * without effect when the fragment is hidden, when the layout manager or adapter is missing, or
 * when the offset is negative.
 */
package com.pelneto.feed;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.model.ui.CommentViewHolder;

/**
 * Starts the share button animation on the last settled position
 */
class ShareAnimationRunnable implements Runnable {

    final FeedFragment2 owner;

    ShareAnimationRunnable(FeedFragment2 fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        log("================================");
        if (!owner.userVisible) {
            // When the fragment is not visible, the fragment's scrollResetTask is also removed
            // from the delay handler.
            owner.delayHandler.removeCallbacks(owner.scrollResetTask);
            return;
        }
        if (owner.layoutManager == null) {
            return;
        }
        if (owner.feedAdapter == null) {
            return;
        }
        if (owner.scrollResetOffset < 0) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = owner.recyclerView
                .findViewHolderForAdapterPosition(owner.scrollResetOffset);
        // A row that is off screen or not a comment row yields no holder or another type, and is
        // skipped.
        if (viewHolder instanceof CommentViewHolder) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
            log("First Completed Animating Hash: " + owner.scrollResetOffset);
            commentViewHolder.getShareAnimator().start();
        }
    }

    private void log(String message) {
        Log.d("SHARE_ANIMATION", message);
    }
}
