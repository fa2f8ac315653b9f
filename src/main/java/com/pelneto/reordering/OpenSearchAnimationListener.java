/*
 * Acts at the start of the opening animation, so the layout is visible while it is revealed or
 * faded in; the close listener hides it again.
 */
package com.pelneto.reordering;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the search layout visible as its opening animation starts.
 */
class OpenSearchAnimationListener extends AnimatorListenerAdapter {
    final MaterialSearchView view;

    OpenSearchAnimationListener(MaterialSearchView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.searchLayout.setVisibility(View.VISIBLE);
    }
}
