/*
 * Asks the editor's JavaScript bridge to publish the article, passing the publish flag and the web
 * view as read when the runnable runs.
 */
package com.pelneto.feed;

import com.pelneto.web.bridge.EditorJsBridge;

class PublishRunnable implements Runnable {
    final ArticleEditorFragment page;
    final boolean publish;

    PublishRunnable(ArticleEditorFragment page, boolean publish) {
        this.page = page;
        this.publish = publish;
    }

    @Override
    public void run() {
        EditorJsBridge.requestArticlePublish(page.webView.getWebView(), publish);
    }
}
