/*
 * Re-measures and lays out a photo card before each draw until the card reports its image ready,
 * then unregisters itself. It returns true every time, so no draw is cancelled.
 */
package com.pelneto.views;

import android.view.ViewTreeObserver;

class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PhotoCardView target;

    ViewPreDrawListener(PhotoCardView target) {
        this.target = target;
    }

    @Override
    public boolean onPreDraw() {
        if(target.imageReady) {
            target.getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }

        PhotoCardView.measureCard(target);
        PhotoCardView.layoutImage(target);

        return true;
    }
}
