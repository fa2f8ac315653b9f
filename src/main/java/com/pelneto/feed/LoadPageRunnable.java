/*
 * Loads a fetched HTML string into the WebPageFragment's web view on the UI thread, using the
 * fragment's url as the base URL.
 */
package com.pelneto.feed;

class LoadPageRunnable implements Runnable {
    final WebPageFragment outer;
    final String response;

    LoadPageRunnable(final WebPageFragment outer, final String response) {
        this.outer = outer;
        this.response = response;
    }

    @Override
    public void run() {
        this.outer.webView.loadHtml(this.outer.url, this.response, "text/html");
    }
}
