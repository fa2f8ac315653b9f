/*
 * Catches taps on the editor's progress overlay and starts the editor page once, through
 * onPageLoaded, while it is not yet loaded.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The progress overlay takes the taps meant for the editor below it while the editor loads, and
 * a tap starts the editor page if it has not been loaded yet.
 */
class ProgressClickListener implements View.OnClickListener {
    final ArticleEditorFragment fragment;

    ProgressClickListener(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // After loading, taps are swallowed with no effect.
        if (!fragment.editorLoaded) {
            fragment.onPageLoaded();
        }
    }
}
