/*
 * When run, refreshes the editor through its listener and then shows a toast about the word limit.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

/**
 * Refuses a story longer than the 30-word limit.
 */
class TooManyWordsRunnable implements Runnable {
    final ArticleEditorFragment fragment;

    TooManyWordsRunnable(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.listener.refresh();
        StringUtils.showToast(fragment.getContext(), "Please write at most 30 words");
    }
}
