/*
 * Clears the owning PreDrawWatcher's pending field when the animation ends or is cancelled, so no
 * stale step is left either way; the start callback does nothing.
 */
package com.pelneto.views;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * Follows a watched view's animation; when it ends, the watcher's pending step is done and
 * dropped.
 */
class ViewWatcher implements ViewPropertyAnimatorListener {
    final PreDrawWatcher owner;

    ViewWatcher(PreDrawWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        owner.pending = null;
    }

    @Override
    public void onAnimationCancel(View view) {
        owner.pending = null;
    }
}
