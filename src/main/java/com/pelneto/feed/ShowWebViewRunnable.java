/*
 * Runnable that makes the owning editor fragment's web view visible; as a view change it belongs
 * on the UI thread.
 */
package com.pelneto.feed;

import android.view.View;

class ShowWebViewRunnable implements Runnable {
    final ArticleEditorFragment owner;

    ShowWebViewRunnable(ArticleEditorFragment articleEditorFragment) {
        this.owner = articleEditorFragment;
    }

    @Override
    public void run() {
        this.owner.webView.setVisibility(View.VISIBLE);
    }
}
