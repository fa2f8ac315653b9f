/*
 * Wraps a view reference in a ViewPropertyAnimatorCompat whose listener is a ViewWatcher built
 * around this watcher.
 */
package com.pelneto.views;

import android.view.View;

public class PreDrawWatcher {
    final ViewRef viewRef;
    final androidx.core.view.ViewPropertyAnimatorCompat watcher;
    DrawCallback drawCallback;
    PendingDraw pending;

    PreDrawWatcher(ViewRef viewRef) {
        // ViewCompat.animate returns the animator for viewRef.view, so the reference must already
        // hold a view.
        this.watcher = androidx.core.view.ViewCompat.animate(viewRef.view);
        this.viewRef = viewRef;
        this.watcher.setListener(new ViewWatcher(this));
    }

    public PreDrawWatcher watch(View view) {
        ViewRef viewRef = new ViewRef(view);
        PreDrawWatcher preDrawWatcher = new PreDrawWatcher(viewRef);
        long duration = watcher.getDuration();
        preDrawWatcher.watcher.setDuration(duration);
        return new PreDrawWatcher(viewRef);
    }
}
