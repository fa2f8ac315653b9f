/*
 * Each getWatcher call makes a new PreDrawWatcher for this reference; none is cached.
 */
package com.pelneto.views;

import android.view.View;

/**
 * A view to animate, and the way to its animation watcher.
 */
final class ViewRef {
    final View view;

    ViewRef(View view) {
        this.view = view;
    }

    PreDrawWatcher getWatcher() {
        return new PreDrawWatcher(this);
    }
}
