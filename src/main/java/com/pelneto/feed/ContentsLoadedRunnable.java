/*
 * When run, hides the editor's progress container; it touches a view, so it has to run on the main
 * thread.
 */
package com.pelneto.feed;

import android.view.View;

/**
 * The editor has its contents: the progress overlay goes away.
 */
class ContentsLoadedRunnable implements Runnable {
    final ArticleEditorFragment fragment;

    ContentsLoadedRunnable(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.progressContainer.setVisibility(View.GONE);
    }
}
