/*
 * Runnable that sends one chosen language code to the editor web view of the fragment reached
 * through the picker listener's owner; InputMethodPickerListener posts it on the UI thread.
 */
package com.pelneto.feed;

import com.pelneto.web.bridge.EditorJsBridge;

class ArticleLanguageRunnable implements Runnable {

    private final InputMethodPickerListener owner;
    private final String language;

    ArticleLanguageRunnable(InputMethodPickerListener listener, String language) {
        owner = listener;
        this.language = language;
    }

    @Override
    public void run() {
        EditorJsBridge.setArticleLanguageToEditor(language, owner.owner.webView.getWebView());
    }
}
