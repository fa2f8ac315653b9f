/*
 * Passes the fragment's url, the given HTML and a text/html type to its web view's loadHtml; meant
 * to be posted to the UI thread.
 */
package com.pelneto.feed;

class LoadEditorHtmlRunnable implements Runnable {
    final BasicWebViewFragment fragment;
    final String html;

    LoadEditorHtmlRunnable(BasicWebViewFragment f, String html) {
        fragment = f;
        this.html = html;
    }

    @Override
    public void run() {
        fragment.webView.loadHtml(fragment.url, html, "text/html");
    }
}
