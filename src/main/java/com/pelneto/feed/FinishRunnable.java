/*
 * Asks the editor's JavaScript bridge to finish, using the article editor's web view as read when
 * the runnable runs.
 */
package com.pelneto.feed;

import com.pelneto.web.bridge.EditorJsBridge;

class FinishRunnable implements Runnable {
    final ArticleEditorFragment page;

    FinishRunnable(ArticleEditorFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        EditorJsBridge.requestFinish(page.webView.getWebView());
    }
}
