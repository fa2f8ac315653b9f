/*
 * Runnable that tells the editor fragment's listener the title word limit is reached, then shows a
 * toast saying so.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

class TitleLimitRunnable implements Runnable {
    final ArticleEditorFragment owner;

    TitleLimitRunnable(ArticleEditorFragment articleEditorFragment) {
        this.owner = articleEditorFragment;
    }

    @Override
    public void run() {
        owner.listener.onLimitReached();
        StringUtils.showToast(owner.getContext(), "Maximum title word count reached");
    }
}
