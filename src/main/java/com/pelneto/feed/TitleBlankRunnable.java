/*
 * Reports that the title is blank: the editor fragment's listener is told that validation failed,
 * then a fixed toast is shown.
 */
package com.pelneto.feed;

import com.pelneto.util.StringUtils;

class TitleBlankRunnable implements Runnable {
    final ArticleEditorFragment fragment;

    TitleBlankRunnable(ArticleEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.listener.onValidationFailed();
        StringUtils.showToast(fragment.getContext(),
                "Title is Blank!");
    }
}
