/*
 * Loads the prepared html into the editor's web view and sets editorLoaded so other code sees the
 * page as started.
 */
package com.pelneto.feed;

/**
 * Puts the editor page (the asset's html, with the settings in its url) into the web view and
 * marks the editor as loaded.
 */
class LoadEditorPageRunnable implements Runnable {
    final ArticleEditorFragment fragment;
    final String url;
    final String html;

    LoadEditorPageRunnable(ArticleEditorFragment fragment, String url, String html) {
        this.fragment = fragment;
        this.url = url;
        this.html = html;
    }

    public void run() {
        // Without a web view nothing loads and editorLoaded keeps its value.
        if (fragment.webView == null) {
            return;
        }
        fragment.webView.getWebView().loadDataWithBaseURL(url, html, "text/html", "UTF-8", null);
        fragment.editorLoaded = true;
    }
}
