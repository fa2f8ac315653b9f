package com.pelneto.feed;

import com.pelneto.web.bridge.EditorJsBridge;

/**
 * Asks the editor page to insert an image with the given pixel size.
 */
class InsertImageRunnable implements Runnable {
    final ArticleEditorFragment page;
    final String imageUrl;
    final int width;
    final int height;

    InsertImageRunnable(ArticleEditorFragment page, String imageUrl, int width, int height) {
        this.page = page;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        // The web view is read at run time, when the runnable executes.
        EditorJsBridge.insertArticleImage(imageUrl, width, height, page.webView.getWebView());
    }
}
