/*
 * One-shot pre-draw listener: on the first pre-draw pass with a live view it unregisters itself
 * and asks the callback, as a SlideTransition, to slide the referenced view in.
 */
package com.pelneto.views;

import android.view.View;
import android.view.ViewTreeObserver;

class OnPreDrawRemover implements ViewTreeObserver.OnPreDrawListener {
    final ViewRef viewRef;
    final DrawTarget callback;

    OnPreDrawRemover(ViewRef viewRef, DrawTarget callback) {
        this.viewRef = viewRef;
        this.callback = callback;
    }

    @Override
    public boolean onPreDraw() {
        View view = viewRef.view;
        if (view != null) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);

            if (callback != null) {
                ((SlideTransition)callback).slideIn(viewRef);
            }
        }
        // Returning false cancels the current draw pass, including when the view reference is
        // empty.
        return false;
    }
}
