/*
 * Runnable that loads about:blank into the owning editor fragment's web view.
 */
package com.pelneto.feed;

class LoadBlankPageRunnable implements Runnable {
    final ArticleEditorFragment owner;

    LoadBlankPageRunnable(ArticleEditorFragment articleEditorFragment) {
        this.owner = articleEditorFragment;
    }

    @Override
    public void run() {
        this.owner.webView.loadUrl("about:blank");
    }
}
