/*
 * Acts only at the end of the closing animation, so the layout stays on screen while it animates
 * out.
 */
package com.pelneto.reordering;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes the search layout off the screen when its closing animation ends.
 */
class CloseSearchAnimationListener extends AnimatorListenerAdapter {
    final MaterialSearchView view;

    CloseSearchAnimationListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.searchLayout.setVisibility(View.GONE);
        // Alpha goes back to 1 because a fade leaves it at 0, and a later reveal does not change
        // alpha.
        view.searchLayout.setAlpha(1f);
    }
}
