/*
 * Holds the two bar views. hide sets both to GONE, so they stop taking up space as well as being
 * invisible.
 */
package com.pelneto.views;

import android.view.View;

/**
 * A pair of bars laid over content, one at the top and one at the bottom, that slide in together
 * and hide on a touch.
 */
class OverlayPanel {
    final View topView;
    final View bottomView;

    OverlayPanel(View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
    }

    void hide() {
        topView.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }
}
