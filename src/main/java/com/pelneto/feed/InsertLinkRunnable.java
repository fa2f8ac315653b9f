/*
 * Inserts a link with the stored URL and title into the editor web view of the fragment reached
 * through the NameUrlDialogListener, using EditorJsBridge.
 */
package com.pelneto.feed;

import com.pelneto.web.bridge.EditorJsBridge;

class InsertLinkRunnable implements Runnable {
    final String articleUrl;
    final NameUrlDialogListener parent;
    final String title;

    /**
     * The second argument is kept as the link URL and the third as its title, in that order.
     */
    InsertLinkRunnable(NameUrlDialogListener nameUrlDialogListener, String articleUrl2, String urlLink) {
        this.parent = nameUrlDialogListener;
        this.articleUrl = articleUrl2;
        this.title = urlLink;
    }

    @Override
    public void run() {
        EditorJsBridge.insertArticleLink(this.articleUrl, this.title, this.parent.fragment.webView.getWebView());
    }
}
