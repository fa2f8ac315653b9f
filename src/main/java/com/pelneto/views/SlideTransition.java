/*
 * Slides an OverlayPanel's top and bottom views into place: each starts offset by its own height
 * and is set to animate to translation zero over 300 ms.
 */
package com.pelneto.views;

import android.view.View;

class SlideTransition implements DrawTarget {
    final OverlayPanel owner;

    SlideTransition(OverlayPanel owner) {
        this.owner = owner;
    }

    public void slideIn(ViewRef viewRef) {
        PreDrawWatcher avoid = viewRef.getWatcher();

        // Start the top view above its place and slide it down
        float distVal3 = -this.owner.topView.getHeight();
        // If the ref has no view, only the animation target is set and no starting offset is
        // applied.
        View topTarget = avoid.viewRef.view;
        if (topTarget != null) {
            topTarget.setTranslationY(distVal3);
        }
        avoid.watcher.translationY(0.0F);
        avoid.watcher.setDuration(300L);

        // Watches the panel's bottom view through the same watcher chain as the top one.
        PreDrawWatcher chunk = avoid.watch(this.owner.bottomView);

        // Start the bottom view below its place and slide it up
        float distVal4 = this.owner.bottomView.getHeight();
        View bottomTarget = chunk.viewRef.view;
        if (bottomTarget != null) {
            bottomTarget.setTranslationY(distVal4);
        }
        chunk.watcher.translationY(0.0F);
        chunk.watcher.setDuration(300L);

        // Attached last, after both slides are configured.
        chunk.pending = new SlideEndListener(this);
    }

}
