/*
 * When run, calls onPageLoaded on the ArticleEditorFragment it was created with, and nothing else.
 */
package com.pelneto.feed;

/**
 * Loads the editor page into the web view once the fragment is ready.
 */
class StartEditorRunnable implements Runnable {
    final ArticleEditorFragment fragment;

    StartEditorRunnable(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.onPageLoaded();
    }
}
