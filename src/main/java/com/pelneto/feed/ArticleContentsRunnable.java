/*
 * Runnable that pushes the owning fragment's article into its editor web view, then hides the
 * progress container so loading ends once the contents are set.
 */
package com.pelneto.feed;

import android.view.View;

import com.pelneto.web.bridge.EditorJsBridge;

class ArticleContentsRunnable implements Runnable {

    private final ArticleEditorFragment owner;

    ArticleContentsRunnable(ArticleEditorFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        EditorJsBridge.setArticleContentsToEditor(owner.article, owner.webView.getWebView());
        owner.progressContainer.setVisibility(View.GONE);
    }
}
