/*
 * Wraps a StoryCardView as the row's item view and builds one ShareAnimationRunnable for it when
 * the holder is made. getShareAnimator adapts that runnable to Animatable: start runs it once and
 * stop stops it.
 */
package com.pelneto.model.ui;

import android.graphics.drawable.Animatable;

import androidx.recyclerview.widget.RecyclerView;

import com.pelneto.views.ShareAnimationRunnable;
import com.pelneto.views.StoryCardView;

/**
 * A feed row holding one story card; its share animator pulses the card's share icon.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    public final StoryCardView card;
    private final ShareAnimationRunnable shareAnimation;

    public CommentViewHolder(StoryCardView card) {
        super(card);
        this.card = card;
        this.shareAnimation = new ShareAnimationRunnable(card);
    }

    public Animatable getShareAnimator() {
        return new Animatable() {
            // Each call to getShareAnimator makes a new object with its own flag, so isRunning
            // reflects only start and stop called on that same object, not the runnable's own
            // state.
            private boolean running;

            @Override
            public void start() {
                running = true;
                shareAnimation.run();
            }

            @Override
            public void stop() {
                running = false;
                shareAnimation.stop();
            }

            @Override
            public boolean isRunning() {
                return running;
            }
        };
    }
}
