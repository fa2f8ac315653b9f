/*
 * Marks the article editor as loaded, then loads the given HTML into its web view as text/html
 * with the given base URL.
 */
package com.pelneto.feed;

class LoadHtmlRunnable implements Runnable {
    final ArticleEditorFragment page;
    final String baseUrl;
    final String html;

    LoadHtmlRunnable(ArticleEditorFragment page, String baseUrl, String html) {
        this.page = page;
        this.baseUrl = baseUrl;
        this.html = html;
    }

    @Override
    public void run() {
        page.editorLoaded = true;
        page.webView.loadHtml(baseUrl, html, "text/html");
    }
}
