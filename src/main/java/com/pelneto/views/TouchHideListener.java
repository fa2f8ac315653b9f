/*
 * Hides the owning OverlayPanel on any touch and returns false, so the event still reaches the
 * view's normal handling.
 */
package com.pelneto.views;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {
    final OverlayPanel owner;

    TouchHideListener(OverlayPanel owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.hide();
        return false;
    }
}
